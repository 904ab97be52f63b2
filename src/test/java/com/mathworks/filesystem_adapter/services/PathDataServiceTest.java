/*
 * Tests the service that publishes the search path (listPathEntries) and the current folder
 * (notifyCWDChange) on one channel. Folder changes come either from setCWD requests or from the
 * path model directly. A test sends a request through TestHost, waits for the reply with the given
 * identifier, and compares the reply's data as a JSON string. Online mode, set by the host.online
 * and host.home properties, refuses folders outside the root. Each test restores those properties,
 * the path and the current folder afterwards.
 */
package com.mathworks.filesystem_adapter.services;

import static com.mathworks.filesystem_adapter.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.mlwidgets.explorer.model.MatlabPathModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PathDataServiceTest {
    static final String CH = "/matlab/cfbServicesChannel", CD = "notifyCWDChange", PATH = "listPathEntries";
    static final MatlabPathModel MODEL = MatlabPathModel.getInstance();
    /**
     * Captured for each test before it runs, so the current folder that the test changes can be
     * put back.
     */
    final FileLocation cwd = MODEL.getCurrentFolder();
    final String home = System.getProperty("host.home");
    @TempDir
    Path tmp;

    @AfterEach
    void restore() {
        System.clearProperty("host.online");
        System.getProperties().compute("host.home", (k, v) -> home);
        MODEL.removeFromPath(List.of(new FileLocation(tmp + "")));
        MODEL.setCurrentFolder(cwd);
    }

    static String data(int m, String id) {
        return await(m, CH, identifier(id)).getAsJsonObject().get("data").toString();
    }

    static String reply(String request, String id) {
        int m = mark();
        // The request is spliced in raw, so callers pass a quoted value plus any further
        // properties, for example "'setCWD','path':'/x'".
        send(CH, "{'request':" + request + "}");
        return data(m, id);
    }

    static String cd(Object path, String id) {
        return reply("'setCWD','path':'" + path + "'", id);
    }

    /** Start, a request, a folder change from each side. */
    @Test
    void publishesPathAndCurrentFolder() throws Exception {
        // Mark 0 searches everything published since TestHost started, which includes what the
        // service published at startup.
        assertTrue(data(0, PATH).startsWith("[") && data(0, CD).contains("metaData"));
        assertTrue(reply("'reqCWD'", CD).contains("\"name\":\"" + cwd.getName()));
        Path sub = Files.createDirectories(tmp.resolve("sub/kid")).getParent();
        Files.createFile(sub.resolve("kid/f"));
        String d = cd(sub, CD);
        // location is the parent folder with a trailing slash, and the folder itself is named
        // separately.
        assertTrue(d.contains("\"name\":\"sub\",\"location\":\"" + tmp + "/\",\"filePermissions\":{\"canWrite\":true}"));
        // hasChildren is true because sub holds the folder kid; friendlyNameLocation is empty
        // offline.
        assertTrue(d.matches(".*\"icon\":\"data:image/gif;base64,[^\"]+\",\"hasChildren\":true,\"friendlyNameLocation\":\\{}.*"));
        assertEquals(new FileLocation(sub + ""), MODEL.getCurrentFolder());
        int m = mark();
        // A change made directly on the model, not through a request, is still published.
        MODEL.setCurrentFolder(new FileLocation(sub + "/kid"));
        // kid holds only the file f, and hasChildren is false, so a file alone does not count as a
        // child here.
        assertTrue(data(m, CD).matches(".*\"kid\".*\"hasChildren\":false.*"));
    }

    /** An unchanged path is not published again. */
    @Test
    void republishesPathOnlyWhenChanged() {
        var dir = List.of(new FileLocation(tmp + ""));
        int m = mark();
        MODEL.addToPath(dir);
        assertTrue(data(m, PATH).contains("\"" + tmp + "\""));
        m = mark();
        send(CH, "{'request':'listPathEntries'}");
        sync();
        // After sync, a request with an unchanged path must have published no new listing.
        assertNull(find(m, CH, identifier(PATH)));
        MODEL.removeFromPath(dir);
        // Reuses m: since the request published nothing, the first listing after it is the one
        // caused by the removal.
        assertFalse(data(m, PATH).contains("\"" + tmp + "\""));
    }

    /** Faults, and online a folder outside the root refused. */
    @Test
    void repliesFaultOrNotChanged() throws Exception {
        Path f = Files.createFile(tmp.resolve("f")), root = Files.createDirectory(tmp.resolve("root"));
        Files.createDirectory(tmp.resolve("out"));
        // A missing folder, the relative name src and a plain file each fail, and the fault text
        // quotes the path as given.
        assertTrue(cd(tmp + "/no", "notifyCWDFault").contains("'" + tmp + "/no'"));
        assertTrue(cd("src", "notifyCWDFault").contains("'src'"));
        assertTrue(cd(f, "notifyCWDFault").contains(f + ""));
        System.setProperty("host.home", root + "");
        System.setProperty("host.online", "true");
        for (String p : new String[] {tmp + "/out", root + "/../out"}) {
            // Online, both a folder beside the root and a .. escape from it get cwdNotChanged with
            // an empty string, and the folder stays as it was.
            assertEquals("\"\"", cd(p, "cwdNotChanged"));
            assertEquals(cwd, MODEL.getCurrentFolder());
        }
        assertTrue(cd(root, CD).contains(":\"" + root + "\"}"));
    }

    /** Roots: offline the folders of "/", online the custom root. */
    @Test
    void listsAccessibleRoots() {
        String roots = reply("'getAccessibleRoots'", "listRootFolderResponse");
        for (File r : new File("/").listFiles()) {
            // Offline, each top-level entry must appear exactly when it is a non-hidden directory.
            assertEquals(r.isDirectory() && !r.isHidden(), roots.contains("\"" + r + "\""), r + "");
        }
        System.setProperty("host.home", tmp + "");
        System.setProperty("host.online", "true");
        String name = PathPropertiesProvider.getCustomRoots().iterator().next().getDisplayName();
        assertTrue(reply("'getAccessibleRoots'", "listRootFolderResponse")
                .matches("\\{\"directories\":\\[\\{\"location\":\"" + tmp + "\",\"name\":\"" + name + "\",[^]]*],.*"));
    }
}
