/*
 * Tests the action manager channel. inputChanged with selected paths makes the host publish an
 * actionsUpdated list. executeAction runs an action by id and acknowledges it with a boolean on a
 * channel named after the request's ackID. Helpers take a mark before each send and wait for the
 * reply after it. Tests that change the current folder or the clipboard restore them in finally
 * blocks.
 */
package com.mathworks.filesystem_adapter.services.actiondataservice;

import static com.mathworks.filesystem_adapter.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.mlwidgets.explorer.model.MatlabPathModel;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JSActionsSynchronizerTest {
    private static final String CHANNEL = "/cfb/actionmanager";

    /** The actions of the next list published after the mark, by id. */
    private static Map<String, JsonObject> list(int mark) {
        Map<String, JsonObject> byId = new HashMap<>();
        // Actions are keyed by id; if two shared an id, the later one would replace the earlier in
        // the map.
        await(mark, CHANNEL, identifier("actionsUpdated")).getAsJsonObject().getAsJsonArray("actions")
                .forEach(a -> byId.put(a.getAsJsonObject().get("id").getAsString(), a.getAsJsonObject()));
        return byId;
    }

    private static Map<String, JsonObject> select(Object path) {
        int mark = mark();
        send(CHANNEL, "{'identifier':'inputChanged','input':['" + path + "']}");
        return list(mark);
    }

    private static boolean execute(String id, Object path) {
        int mark = mark();
        // ackID is the mark, so the acknowledgement comes on a channel such as
        // "/cfb/actionmanager/12". await starts at the same mark, so only an acknowledgement
        // published after this request can match.
        send(CHANNEL, "{'identifier':'executeAction','ackID':'" + mark + "','actionId':'" + id + "','input':['" + path + "']}");
        // The acknowledgement payload is a bare JSON boolean.
        return await(mark, CHANNEL + "/" + mark, d -> true).getAsBoolean();
    }

    /** A selected file gets its actions with icons, and the dynamic New Folder under NEW. */
    @Test
    void inputChangedPublishesTheActionsShown(@TempDir Path dir) throws Exception {
        Map<String, JsonObject> actions = select(Files.createFile(dir.resolve("a.txt")));
        assertTrue(actions.get("delete").getAsJsonObject("properties").get("icon").getAsString()
                .startsWith("data:image/png;base64,"));
        // New Folder is keyed by its label-like id and sits in the NEW section.
        assertEquals("NEW", actions.get("New Folder").get("section").getAsString());
    }

    /** executeAction runs the action on the input and acknowledges true. */
    @Test
    void executeActionRunsAndAcks(@TempDir Path dir) throws Exception {
        Path file = Files.createFile(dir.resolve("a.txt"));
        assertTrue(execute("delete", file));
        assertFalse(Files.exists(file));
    }

    /** The left-out open still runs by id, and the dynamic New Folder runs in the current folder. */
    @Test
    void leftOutAndDynamicIdsRun(@TempDir Path dir) {
        MatlabPathModel model = MatlabPathModel.getInstance();
        FileLocation before = model.getCurrentFolder();
        try {
            // open-selection is missing from the published list, yet the next step shows it still
            // runs when named by id.
            assertFalse(select(dir).containsKey("open-selection"));
            assertTrue(execute("open-selection", dir));
            // Running open on a folder makes it the current folder.
            assertEquals(new FileLocation(dir.toFile()), model.getCurrentFolder());
            // New Folder is made in the current folder, which the previous step set to dir.
            assertTrue(execute("New Folder", dir));
            assertTrue(Files.isDirectory(dir.resolve("New Folder")));
        } finally {
            model.setCurrentFolder(before);
        }
    }

    /** Copy republishes the list with paste enabled, and paste puts the file in the folder. */
    @Test
    void copyEnablesPaste(@TempDir Path dir) throws Exception {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable saved = clipboard.getContents(null);
        try {
            // Plain text is placed on the clipboard first, so paste starts disabled whatever the
            // clipboard held before.
            clipboard.setContents(new StringSelection("text"), null);
            Path file = Files.createFile(dir.resolve("a.txt")), to = Files.createDirectory(dir.resolve("to"));
            assertFalse(select(file).get("paste-from-clipboard").get("enabled").getAsBoolean());
            // The mark comes before the copy so the list republished by the copy is found.
            int mark = mark();
            assertTrue(execute("copy-to-clipboard", file));
            assertTrue(list(mark).get("paste-from-clipboard").get("enabled").getAsBoolean());
            assertTrue(execute("paste-from-clipboard", to));
            assertTrue(Files.exists(to.resolve("a.txt")));
        } finally {
            // Puts back the saved content, or an empty string when nothing was saved.
            clipboard.setContents(saved != null ? saved : new StringSelection(""), null);
        }
    }

    /** An id the host does not have is acknowledged false. */
    @Test
    void unknownIdAcksFalse() {
        // An empty path is enough, since the unknown id is refused.
        assertFalse(execute("no-such-action", ""));
    }
}
