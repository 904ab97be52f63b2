/*
 * Wraps a fixed snapshot of selected file system entries as an ActionInput for action dispatch.
 * The location is not stored: it is resolved on each call from MATLAB's current directory through
 * the real file system. The input never reports searching, has no component, and rejects
 * decoration lookups by throwing UnsupportedOperationException.
 */
package com.mathworks.filesystem_adapter.services;

import com.mathworks.fileutils.MatlabPath;
import com.mathworks.matlab.api.explorer.ActionInput;
import com.mathworks.matlab.api.explorer.FileDecoration;
import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlwidgets.explorer.model.realfs.RealFileSystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

public final class JSDActionInput implements ActionInput {
    private final Collection<FileSystemEntry> entries;

    JSDActionInput(final Collection<FileSystemEntry> selection) {
        // Copies the selection, so later changes to the caller's collection do not alter this
        // input.
        this.entries = new ArrayList<>(selection);
    }

    @Override
    public boolean isSearching() {
        return false;
    }


    @Override
    public FileSystemEntry getLocation() {
        try {
            // An IOException while resolving the current directory is rethrown unchecked as
            // IllegalStateException.
            return RealFileSystem.getInstance().getEntry(new FileLocation(MatlabPath.getCurrentDirectory()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }


    @Override
    public List<FileSystemEntry> getSelection() {
        // Returns a fresh list on each call, so callers can modify it without touching the stored
        // selection.
        return new ArrayList<>(entries);
    }


    @Override
    public FileSystemEntry[] getSelectionArray() {
        return entries.toArray(new FileSystemEntry[entries.size()]);
    }


    @Override
    public <T> T getDecoration(FileSystemEntry fileSystemEntry, FileDecoration<T> fileDecoration) {
        throw new UnsupportedOperationException();
    }

    @Override
    public JComponent getComponent() {
        return null;
    }
}
