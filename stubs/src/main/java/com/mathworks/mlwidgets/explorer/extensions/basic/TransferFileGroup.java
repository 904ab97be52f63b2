// Plain stand-in for the host's file transfer: the files of one transfer.
package com.mathworks.mlwidgets.explorer.extensions.basic;

import com.mathworks.matlab.api.explorer.FileSystemEntry;

import java.util.ArrayList;
import java.util.List;

public final class TransferFileGroup {
    private final List<FileSystemEntry> files;

    public TransferFileGroup(List<FileSystemEntry> files) {
        this.files = new ArrayList<>(files);
    }

    public List<FileSystemEntry> getFiles() {
        return new ArrayList<>(files);
    }
}
