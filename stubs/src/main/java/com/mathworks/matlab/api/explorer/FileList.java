// Plain stand-in for the host's explorer API: the listing of one folder.
package com.mathworks.matlab.api.explorer;

public final class FileList {
    private final FileLocation location;

    public FileList(FileLocation location) {
        this.location = location;
    }

    public FileLocation getLocation() {
        return location;
    }
}
