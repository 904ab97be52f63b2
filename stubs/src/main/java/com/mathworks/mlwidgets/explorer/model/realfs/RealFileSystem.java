// Plain stand-in for the host's file system model: the files on this machine's disk.
package com.mathworks.mlwidgets.explorer.model.realfs;

import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlwidgets.explorer.model.vfs.VirtualFileSystem;

import java.io.FileNotFoundException;

public final class RealFileSystem implements VirtualFileSystem {
    private static final RealFileSystem INSTANCE = new RealFileSystem();

    private RealFileSystem() {}

    public static RealFileSystem getInstance() {
        return INSTANCE;
    }

    @Override
    public FileSystemEntry getEntry(FileLocation location) throws FileNotFoundException {
        if (!location.toFile().exists()) {
            throw new FileNotFoundException(location.toString());
        }
        return new FileSystemEntry(location);
    }
}
