// Plain stand-in for the host's file browser: the file system it shows.
package com.mathworks.mde.explorer;

import com.mathworks.mlwidgets.explorer.model.realfs.RealFileSystem;
import com.mathworks.mlwidgets.explorer.model.vfs.VirtualFileSystem;

public final class VirtualFileSystemInstance {
    private VirtualFileSystemInstance() {}

    public static VirtualFileSystem getInstance() {
        return RealFileSystem.getInstance();
    }
}
