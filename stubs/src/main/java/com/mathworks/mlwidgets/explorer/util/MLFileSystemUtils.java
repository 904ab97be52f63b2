// Plain stand-in for the host's file system utilities: renames on disk.
package com.mathworks.mlwidgets.explorer.util;

import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.api.explorer.FileSystemEntry;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

public final class MLFileSystemUtils {
    private MLFileSystemUtils() {}

    /**
     * Renames the entry in its own folder.
     *
     * @throws IOException when the new name is taken or the rename fails
     */
    public static FileSystemEntry rename(Component parent, FileSystemEntry entry, String newName) throws IOException {
        File file = entry.getLocation().toFile();
        File renamed = new File(file.getParentFile(), newName);
        if (renamed.exists() || !file.renameTo(renamed)) {
            throw new IOException("Could not rename " + file + " to " + newName);
        }
        return new FileSystemEntry(new FileLocation(renamed));
    }
}
