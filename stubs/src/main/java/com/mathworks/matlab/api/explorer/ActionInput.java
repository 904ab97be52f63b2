// Plain stand-in for the host's explorer API: the files an action runs on.
package com.mathworks.matlab.api.explorer;

import java.util.List;

import javax.swing.JComponent;

public interface ActionInput {
    boolean isSearching();

    FileSystemEntry getLocation();

    List<FileSystemEntry> getSelection();

    FileSystemEntry[] getSelectionArray();

    <T> T getDecoration(FileSystemEntry entry, FileDecoration<T> decoration);

    JComponent getComponent();
}
