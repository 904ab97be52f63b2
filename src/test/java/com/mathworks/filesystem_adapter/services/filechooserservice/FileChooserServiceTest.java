/*
 * Checks that the file chooser service announces its start on its channel and then publishes one
 * plain string message each time the chooser is switched.
 */
package com.mathworks.filesystem_adapter.services.filechooserservice;

import static com.mathworks.filesystem_adapter.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FileChooserServiceTest {
    private static final String CHANNEL = "/matlab/fileChooserServicesChannel";

    /** Announces its start, then each switch of file chooser. */
    @Test
    void announcesStartAndSwitches() {
        // Mark 0 is used because the start notice is published when the host starts, before this
        // test runs.
        await(0, CHANNEL, d -> d.getAsString().equals("fileChooserServiceStarted"));
        int mark = mark();
        FileChooserService.switchToNewFileChooser();
        // find is called without waiting, so the switch must publish before it returns.
        assertEquals("newFileChooserSelected", find(mark, CHANNEL, d -> true).getAsString());
        mark = mark();
        FileChooserService.switchToOldFileChooser();
        assertEquals("oldFileChooserSelected", find(mark, CHANNEL, d -> true).getAsString());
    }
}
