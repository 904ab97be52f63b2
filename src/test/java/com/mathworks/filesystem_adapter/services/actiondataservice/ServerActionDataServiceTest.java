/*
 * Tests the server action service through two channels. A selection message on /cfb/selection
 * leads to propertySet events on /cfb/actions/java describing each action node. A peerEvent naming
 * an action id runs that action on the current selection.
 */
package com.mathworks.filesystem_adapter.services.actiondataservice;

import static com.mathworks.filesystem_adapter.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerActionDataServiceTest {
    private static final String SELECTION = "/cfb/selection", ACTIONS = "/cfb/actions/java";

    /**
     * Matches a propertySet event for the given id; comparing from the JsonPrimitive side gives
     * false rather than an exception when properties has no id.
     */
    private static Predicate<JsonElement> set(String id) {
        return d -> d.getAsJsonObject().get("event").getAsString().equals("propertySet")
                && new JsonPrimitive(id).equals(d.getAsJsonObject().getAsJsonObject("properties").get("id"));
    }

    /** A selected file gets its action nodes, and a peer event runs one on it. */
    @Test
    void selectionListsActionsAndPeerEventRunsThem(@TempDir Path dir) throws Exception {
        Path file = Files.createFile(dir.resolve("a.txt"));
        int mark = mark();
        send(SELECTION, "{'addChild':{'filePaths':['" + file + "']}}");
        JsonObject delete = await(mark, ACTIONS, set("delete")).getAsJsonObject().getAsJsonObject("properties");
        assertEquals("Delete", delete.get("label").getAsString());
        assertEquals("FILE", delete.get("section").getAsString());
        assertTrue(delete.get("enabled").getAsBoolean() && delete.get("supportsKeyBinding").getAsBoolean());
        // The action takes no path; it runs on the file selected above, and sync waits until the
        // message has been handled.
        send(ACTIONS, "{'peerEvent':'delete'}");
        sync();
        assertFalse(Files.exists(file));
    }

    /** Nothing selected, or only missing files, leaves just the actions needing no selection. */
    @Test
    void emptySelectionClearsSelectionActions() {
        // An empty path and a missing file are both tried, and both must act like an empty
        // selection.
        for (String paths : new String[] {"['']", "['/no/such/file']"}) {
            int mark = mark();
            send(SELECTION, "{'addChild':{'filePaths':" + paths + "}}");
            await(mark, ACTIONS, set("fileListReport"));
            // Exactly two nodes, new and fileListReport, in that order, must remain.
            assertEquals(List.of("new", "fileListReport"), ServerActionDataService.start().getAllActions().stream()
                    .map(node -> node.getProperty("id")).toList(), paths);
        }
    }
}
