// Plain stand-in for the host's explorer API: an existing file or folder.
package com.mathworks.matlab.api.explorer;

public final class FileSystemEntry {
    private final FileLocation location;

    public FileSystemEntry(FileLocation location) {
        this.location = location;
    }

    public FileLocation getLocation() {
        return location;
    }

    public boolean isFolder() {
        return location.toFile().isDirectory();
    }
}
