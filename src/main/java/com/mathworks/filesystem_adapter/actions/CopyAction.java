/*
 * Puts the one file named by the "filePath" entry of the event data on the clipboard as a copy,
 * wrapped in a FileSelectionTransferable.
 */
package com.mathworks.filesystem_adapter.actions;

import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.widgets.grouptable.transfer.ClipboardManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Copies the file named in the event data to the clipboard.
 */
public final class CopyAction implements Action {
    private final Map<String, Object> eventData;

    public CopyAction(@NotNull Map<String, Object> eventData) {
        // Copied so that later changes to the caller's map do not affect the path read in perform.
        this.eventData = new HashMap<>(eventData);
    }

    public void perform() throws IOException {
        // The value must be a String, or the cast throws ClassCastException.
        String filePath = (String)this.eventData.get("filePath");
        FileLocation fileLocation = new FileLocation(filePath);
        ArrayList<File> files = new ArrayList<>();
        files.add(fileLocation.toFile());
        ClipboardManager.copy(new FileSelectionTransferable(files));
    }
}
