// Plain stand-in for the host's file system model.
package com.mathworks.mlwidgets.explorer.model.vfs;

import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.api.explorer.FileSystemEntry;

import java.io.IOException;

public interface VirtualFileSystem {
    /**
     * @throws java.io.FileNotFoundException when nothing is at the location
     */
    FileSystemEntry getEntry(FileLocation location) throws IOException;
}
