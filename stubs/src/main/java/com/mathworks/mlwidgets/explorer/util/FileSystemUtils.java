// Plain stand-in for the host's file system utilities.
package com.mathworks.mlwidgets.explorer.util;

import com.mathworks.matlab.api.explorer.FileList;
import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.mlwidgets.explorer.model.vfs.VirtualFileSystem;

public final class FileSystemUtils {
    private FileSystemUtils() {}

    public static FileList getNonStrictList(VirtualFileSystem fileSystem, FileLocation location) {
        return new FileList(location);
    }
}
