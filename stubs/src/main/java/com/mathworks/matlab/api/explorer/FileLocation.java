// Plain stand-in for the host's explorer API: the location of a file or folder.
package com.mathworks.matlab.api.explorer;

import java.io.File;

public final class FileLocation {
    private final File file;

    public FileLocation(String path) {
        this(new File(path));
    }

    public FileLocation(File file) {
        this.file = file;
    }

    public File toFile() {
        return file;
    }

    /**
     * @return the folder holding this location, or null at a root
     */
    public FileLocation getParent() {
        File parent = file.getParentFile();
        return parent == null ? null : new FileLocation(parent);
    }

    public String getName() {
        return file.getName();
    }

    @Override
    public String toString() {
        return file.getPath();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FileLocation && ((FileLocation) other).file.equals(file);
    }

    @Override
    public int hashCode() {
        return file.hashCode();
    }
}
