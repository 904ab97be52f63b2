// Plain stand-in for the host's folder watching: the paths that changed in the watched folders.
package com.mathworks.cfbutils;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class FileSystemPollingChangeNotification {
    private final List<Path> fListOfChangedFiles;

    public FileSystemPollingChangeNotification(List<Path> changedFiles) {
        fListOfChangedFiles = new ArrayList<>(changedFiles);
    }

    public List<Path> getfListOfChangedFiles() {
        return new ArrayList<>(fListOfChangedFiles);
    }
}
