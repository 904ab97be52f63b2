/*
 * Drives the file actions channel end to end. Each test makes real files under a JUnit temporary
 * folder and sends a browser-style JSON action through TestHost. It then waits for the matching
 * notice on the actions or services channel and checks the disk or the path model. A mark taken
 * before each send limits the search to messages published afterwards, so notices left by earlier
 * tests cannot satisfy a wait. Tests that change the clipboard, the current folder or the path
 * record the earlier state and restore it in finally blocks.
 */
package com.mathworks.filesystem_adapter;

import static com.mathworks.filesystem_adapter.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.mlwidgets.explorer.model.MatlabPathModel;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JSDCommunicatorTest {
    /**
     * Action requests and their completion notices both use this channel; current-folder and path
     * updates are awaited on SVC instead.
     */
    private static final String CH = "/matlab/cfbActionsChannel";
    private static final String SVC = "/matlab/cfbServicesChannel";
    private static final MatlabPathModel MODEL = MatlabPathModel.getInstance();
    @TempDir
    Path dir;

    /**
     * The extra text is spliced inside the JSON object after filePath, so it is either empty or
     * begins with a comma, for example ",'context':'/tmp/x'".
     */
    private static void act(String action, Path file, String more) {
        send(CH, "{'action':'" + action + "','filePath':'" + file + "'" + more + "}");
    }

    /**
     * JsonObject equality compares the whole object, so the notice must hold exactly these two
     * properties with these values and nothing more.
     */
    private static void awaitDone(int mark, String action, Path file) {
        JsonObject done = new JsonObject();
        done.addProperty("actionPerformed", action);
        done.addProperty("filePath", file.toString());
        await(mark, CH, done::equals);
    }

    /**
     * The has flag lets one predicate await either an addition (true) or a removal (false) of the
     * folder in a listPathEntries array.
     */
    private static Predicate<JsonElement> pathHas(Path folder, boolean has) {
        return identifier("listPathEntries").and(d -> d.getAsJsonObject().getAsJsonArray("data")
                .contains(new JsonPrimitive(folder.toString())) == has);
    }

    /** Renames on disk and publishes the new path. */
    @Test
    void renames() throws Exception {
        Path a = Files.createFile(dir.resolve("a.txt"));
        int mark = mark();
        // Rename names the file by originalFilePath plus newName rather than filePath, so it
        // cannot be built with act.
        send(CH, "{'action':'rename','originalFilePath':'" + a + "','newName':'b.txt'}");
        // The completion notice carries the new path dir/b.txt, not the original a.txt.
        awaitDone(mark, "rename", dir.resolve("b.txt"));
        assertTrue(Files.exists(dir.resolve("b.txt")));
        assertFalse(Files.exists(a));
    }

    /** Copy then paste onto a file copies into its folder; cut then paste moves. */
    @Test
    void cutsCopiesAndPastes() throws Exception {
        Path f1 = Files.createFile(dir.resolve("f1"));
        Path f2 = Files.createFile(dir.resolve("f2"));
        Path to = Files.createDirectory(dir.resolve("to"));
        Path t = Files.createFile(to.resolve("t"));
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Copy and cut go through the system clipboard, so its earlier content is kept here; only
        // non-null content is put back.
        Transferable old = clipboard.getContents(null);
        try {
            int mark = mark();
            act("copy", f1, "");
            // The paste target is the file t, and the notice reports its folder `to`, so a file
            // target pastes into the folder that holds it.
            act("paste", t, ",'context':'" + dir + "'");
            awaitDone(mark, "paste", to);
            assertTrue(Files.exists(to.resolve("f1")) && Files.exists(f1));
            // A fresh mark keeps the first paste's notice from satisfying the second wait, since
            // both report the same action and path.
            mark = mark();
            act("cut", f2, "");
            act("paste", to, ",'context':'" + dir + "'");
            awaitDone(mark, "paste", to);
            assertTrue(Files.exists(to.resolve("f2")));
            assertFalse(Files.exists(f2));
        } finally {
            if (old != null) {
                clipboard.setContents(old, null);
            }
        }
    }

    /** Deletes a folder with its contents. */
    @Test
    void deletes() throws Exception {
        Path d = Files.createDirectory(dir.resolve("d"));
        Files.createFile(d.resolve("x"));
        int mark = mark();
        // d still holds the file x, so the test shows a non-empty folder is removed with its
        // contents.
        act("delete", d, "");
        awaitDone(mark, "delete", d);
        assertFalse(Files.exists(d));
    }

    /** Opening a folder makes it the current folder; opening a file leaves it. */
    @Test
    void opens() throws Exception {
        FileLocation before = MODEL.getCurrentFolder();
        try {
            int mark = mark();
            act("open", dir, "");
            // The open action's result is awaited on the services channel as a notifyCWDChange
            // whose payload mentions the folder's name.
            await(mark, SVC, identifier("notifyCWDChange").and(d -> d.toString().contains(dir.getFileName().toString())));
            assertEquals(new FileLocation(dir.toString()), MODEL.getCurrentFolder());
            act("open", Files.createFile(dir.resolve("f.txt")), "");
            // Opening a file publishes nothing to wait for, so sync makes sure the open was
            // handled before checking that the folder did not change.
            sync();
            assertEquals(new FileLocation(dir.toString()), MODEL.getCurrentFolder());
        } finally {
            MODEL.setCurrentFolder(before);
        }
    }

    /** Adds a folder to the path, alone or with subfolders, and removes it again. */
    @Test
    void addsAndRemovesPath() throws Exception {
        Path sub = Files.createDirectories(dir.resolve("sub"));
        FileLocation p = new FileLocation(dir.toString());
        FileLocation s = new FileLocation(sub.toString());
        try {
            int mark = mark();
            act("add_selected_folders_to_path", dir, "");
            await(mark, SVC, pathHas(dir, true));
            // A plain add puts only dir on the path; sub stays off it.
            assertEquals(List.of(true, false), List.of(MODEL.isOnPath(p), MODEL.isOnPath(s)));
            mark = mark();
            act("add_selected_folders_recursive", dir, "");
            await(mark, SVC, pathHas(sub, true));
            mark = mark();
            act("remove_selected_folders_from_path", dir, "");
            // sub was added by the recursive add, so removing dir alone must leave sub on the
            // path, as the next assertion checks.
            await(mark, SVC, pathHas(dir, false));
            assertEquals(List.of(false, true), List.of(MODEL.isOnPath(p), MODEL.isOnPath(s)));
            mark = mark();
            act("remove_selected_folders_recursive", dir, "");
            await(mark, SVC, pathHas(sub, false));
            assertFalse(MODEL.isOnPath(s));
        } finally {
            // Both entries are removed whatever step failed, so the path does not keep test
            // folders.
            MODEL.removeFromPath(List.of(p, s));
        }
    }

    /** A taken name, an unknown action or a missing file: nothing done or published, and the next message works. */
    @Test
    void failuresPublishNothing() throws Exception {
        Path a = Files.writeString(dir.resolve("a"), "A");
        Path b = Files.writeString(dir.resolve("b"), "B");
        Path gone = dir.resolve("gone");
        FileLocation folder = MODEL.getCurrentFolder();
        List<FileLocation> path = MODEL.getPath();
        int mark = mark();
        // Renaming a to the taken name b is the first failure; it raises a dialog titled Rename
        // Error, which is closed before more messages are sent.
        send(CH, "{'action':'rename','originalFilePath':'" + a + "','newName':'b'}");
        closeDialog("Rename Error");
        act("no_such_action", a, "");
        for (String action : List.of("delete", "open", "add_selected_folders_to_path",
                "add_selected_folders_recursive", "remove_selected_folders_from_path")) {
            act(action, gone, "");
        }
        sync();
        // The one mark from before all failing messages covers them together: after sync, not a
        // single message of any kind may be on CH.
        assertNull(find(mark, CH, d -> true));
        assertEquals(List.of("A", "B"), List.of(Files.readString(a), Files.readString(b)));
        assertEquals(folder, MODEL.getCurrentFolder());
        assertEquals(path, MODEL.getPath());
        act("delete", a, "");
        // The same mark is reused; since nothing was published after it, the first matching notice
        // must come from this delete, which shows the channel still works after the failures.
        awaitDone(mark, "delete", a);
    }

    /**
     * Polls the open windows for up to ten seconds for a showing JDialog with exactly this title
     * and fails the test if none appears. Disposal runs through invokeAndWait, so the dialog is
     * gone on the Swing thread before the method returns.
     */
    private static void closeDialog(String title) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
                    SwingUtilities.invokeAndWait(w::dispose);
                    return;
                }
            }
            // A busy wait with no sleep; the deadline check ends it.
            Thread.onSpinWait();
        }
        fail("No dialog " + title);
    }
}
