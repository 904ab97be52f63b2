/*
 * Tests the file data channel. ListFolder replies with the folder's own info, each visible entry's
 * info and the request's context. RegisterChildren watches a folder's subfolders so that changes
 * inside them are published again, and UnregisterChildren stops that. Replies are told apart by
 * the path of their folder object.
 */
package com.mathworks.filesystem_adapter.services.filedataservice;

import static com.mathworks.filesystem_adapter.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mathworks.mlwidgets.explorer.model.ExplorerPrefs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileDataServiceTest {
    private static final String CHANNEL = "/matlab/FileDataServiceChannel";

    private static void ask(String type, Path path) {
        // Every request carries the context c, which a direct reply echoes back.
        send(CHANNEL, "{'type':'" + type + "','filePaths':[{'path':'" + path + "'}],'context':'c'}");
    }

    private static Predicate<JsonElement> of(Path folder) {
        // Matches a reply by its folder's path.
        return d -> d.getAsJsonObject().getAsJsonObject("folder").get("path").getAsString().equals(folder.toString());
    }

    /** Lists the folder's own info and each entry's, with the context. */
    @Test
    void listsFolder(@TempDir Path dir) throws Exception {
        Path file = Files.writeString(dir.resolve("a.txt"), "abc");
        int mark = mark();
        ask("ListFolder", dir);
        JsonObject data = await(mark, CHANNEL, of(dir)).getAsJsonObject();
        JsonObject folder = data.getAsJsonObject("folder");
        assertEquals("c", data.get("context").getAsString());
        assertEquals("folder", folder.get("type").getAsString());
        assertTrue(folder.get("hasChildren").getAsBoolean());
        // Exact listing of the one entry: size is 3 for "abc", modifiedUtc is the file's
        // last-modified time in milliseconds, and type is the extension.
        assertEquals(JsonParser.parseString("[{'location':'" + dir + "/','name':'a.txt','isDirectory':false,"
                + "'hasChildren':false,'path':'" + file + "','separator':'/','modifiedUtc':"
                + Files.getLastModifiedTime(file).toMillis() + ",'size':3,'filePermissions':{'canWrite':true},"
                + "'type':'txt','parent':'" + dir + "'}]"), data.get("folderContents"));
    }

    /** A file made in a watched subfolder republishes its listing, without context. */
    @Test
    void republishesChangedSubfolder(@TempDir Path dir) throws Exception {
        Path sub = Files.createDirectories(dir.resolve("sub"));
        ask("RegisterChildren", dir);
        // sync makes sure the registration was handled before the new file is made, so the change
        // is seen.
        sync();
        int mark = mark();
        Files.createFile(sub.resolve("new.m"));
        JsonObject data = await(mark, CHANNEL, of(sub)).getAsJsonObject();
        // A listing caused by a change carries no context, unlike a direct reply.
        assertNull(data.get("context"));
        assertEquals("new.m", data.getAsJsonArray("folderContents").get(0).getAsJsonObject().get("name").getAsString());
        // The auto-refresh preference is expected to be on.
        assertEquals(true, ExplorerPrefs.AutoRefresh.get());
        ask("UnregisterChildren", dir);
    }

    /** Hidden entries are left out; UnregisterChildren stops notices, even after two registrations. */
    @Test
    void hidesHiddenAndStopsWatching(@TempDir Path dir) throws Exception {
        Path sub = Files.createDirectories(dir.resolve("sub"));
        Files.createFile(dir.resolve(".h"));
        int mark = mark();
        ask("ListFolder", dir);
        JsonArray contents = await(mark, CHANNEL, of(dir)).getAsJsonObject().getAsJsonArray("folderContents");
        assertEquals("sub", contents.get(0).getAsJsonObject().get("name").getAsString());
        // The hidden .h is left out, leaving only sub.
        assertEquals(1, contents.size());
        ask("RegisterChildren", dir);
        ask("RegisterChildren", dir);
        // One unregistration must stop the notices even after two registrations.
        ask("UnregisterChildren", dir);
        sync();
        int after = mark();
        Files.createFile(sub.resolve("f"));
        // Changes are picked up after a delay, so for three seconds the test checks again and
        // again that no listing of sub appears.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.onSpinWait()) {
            assertNull(find(after, CHANNEL, of(sub)));
        }
    }
}
