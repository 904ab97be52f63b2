/*
 * Exercises the address bar channel. A test either asks for a folder's subfolders
 * (listFolderRequest) or for the folders matching a typed path (listOfLocationOptions), then reads
 * the names from the directories array of the reply. Setting the host.online and host.home system
 * properties puts the service in online mode with a root that limits listings, icons and access
 * checks. Those properties are restored after each test.
 */
package com.mathworks.filesystem_adapter.services;

import static com.mathworks.filesystem_adapter.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AddressBarFileDataServiceTest {
    static final String CH = "/matlab/addressBarServicesChannel", F = "listFolderRequest", O = "listOfLocationOptions";
    final String home = System.getProperty("host.home");
    @TempDir
    Path tmp;

    @AfterEach
    void restore() {
        System.clearProperty("host.online");
        // If host.home was unset, compute with a null value removes the key; setProperty would
        // throw on a null value.
        System.getProperties().compute("host.home", (k, v) -> home);
    }

    static JsonObject ask(String request, Object path) {
        int m = mark();
        send(CH, "{'request':'" + request + "','path':'" + path + "'}");
        // The reply identifier comes from the request name: listFolderRequest is answered by
        // listFolderResponse, while listOfLocationOptions has no "Request" and becomes
        // listOfLocationOptionsResponse.
        return await(m, CH, identifier(request.replace("Request", "") + "Response")).getAsJsonObject()
                .getAsJsonObject("data");
    }

    static List<String> names(String request, Object path) {
        return ask(request, path).getAsJsonArray("directories").asList().stream()
                .map(e -> e.getAsJsonObject().get("name").getAsString()).toList();
    }

    void mkdirs(String... names) throws Exception {
        for (String n : names) {
            Files.createDirectories(tmp.resolve(n));
        }
    }

    /** A folder's folders in display order; those beside a typed path. */
    @Test
    void listsFoldersAndOptions() throws Exception {
        mkdirs("b", "A", "ab", "X");
        // The expected order ignores case: A, ab, b, X rather than the code-point order A, X, ab,
        // b.
        assertEquals(List.of("A", "ab", "b", "X"), names(F, tmp));
        // Fixes the key order of each entry, that the icon is a base64 GIF data URL, and that
        // parentPath comes last.
        assertTrue(ask(F, tmp).toString().matches("\\{\"directories\":\\[\\{\"location\":\"" + tmp + "/A\",\"name\":"
                + "\"A\",\"icon\":\"data:image/gif;base64,[^\"]+\",\"isDirectory\":true}.*\"parentPath\":\"" + tmp + "\"}"));
        // The typed "a" matches ab but not A, so option matching keeps case even though the
        // ordering ignores it.
        assertEquals(List.of("ab"), names(O, tmp + "/a"));
    }

    /** Hidden folders and files left out; the typed-prefix filter. */
    @Test
    void filtersEntries() throws Exception {
        mkdirs("ab/c", ".ab", "abc");
        Files.createFile(tmp.resolve("abf"));
        // The hidden .ab and the plain file abf are left out, and the nested ab/c is not listed.
        assertEquals(List.of("ab", "abc"), names(F, tmp));
        assertEquals(List.of("ab", "abc"), names(O, tmp + "/"));
        assertEquals(List.of("c"), names(O, tmp + "/ab/"));
        // A typed path whose parent does not exist gives an empty list rather than a failure.
        assertEquals(List.of(), names(O, tmp + "/no/a"));
    }

    /** Online the lists and checks keep to the root. */
    @Test
    void keepsToTheRootOnline() throws Exception {
        mkdirs("home/sub", "home2");
        Path root = tmp.resolve("home"), sub = root.resolve("sub");
        System.setProperty("host.home", root + "");
        // Icons and the root's icon are captured while still offline, for comparison once online.
        String icons = ask(F, tmp).toString(), plain = AddressBarService.getLocationIcon(root + "");
        assertEquals(List.of("home", "home2"), names(O, tmp + "/h"));
        // Offline, neither check accepts sub even though it lies under host.home.
        assertFalse(PathPropertiesProvider.isAccessiblePath(sub) || AddressBarService.isAccessiblePath(sub));
        System.setProperty("host.online", "true");
        // Online, home2 is dropped although its name shares the prefix home; only the root itself
        // remains.
        assertEquals(List.of("home"), names(F, tmp));
        assertEquals(List.of("home"), names(O, tmp + "/h"));
        assertNotEquals(icons, ask(F, tmp).toString());
        assertTrue(PathPropertiesProvider.isAccessiblePath(sub) && AddressBarService.isAccessiblePath(sub));
        // A path that climbs out of the root with .. is refused.
        assertFalse(PathPropertiesProvider.isAccessiblePath(Path.of(root + "/../home2")));
        String name = PathPropertiesProvider.getCustomRoots().iterator().next().getDisplayName();
        assertEquals(Map.of(name, root + ""), PathPropertiesProvider.getFriendlyNameLocation(sub + ""));
        // Online, only the root's own icon changes; a folder inside it keeps the plain icon.
        assertNotEquals(plain, AddressBarService.getLocationIcon(root + ""));
        assertEquals(plain, AddressBarService.getLocationIcon(sub + ""));
    }
}
