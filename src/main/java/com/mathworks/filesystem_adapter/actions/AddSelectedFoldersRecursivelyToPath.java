/*
 * Runs the core "add folders with subfolders to path" action on one folder whose path arrives in
 * an event map. The constructor reads the "filePath" value once. perform wraps that path as a
 * file-system entry in a one-element list, passes the list to the input source, and only then
 * hands the same list to the action manager.
 */
package com.mathworks.filesystem_adapter.actions;

import com.mathworks.filesystem_adapter.services.JSDActionInputSource;
import com.mathworks.matlab.api.explorer.CoreActionID;
import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlwidgets.explorer.model.actions.ActionManager;
import com.mathworks.mlwidgets.explorer.model.realfs.RealFileSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Perform "add and include subfolders" operations for FILESYS
 */
public final class AddSelectedFoldersRecursivelyToPath implements Action {
    private final ActionManager javaActionManager;
    private final JSDActionInputSource inputSource;
    private final String filePath;

    public AddSelectedFoldersRecursivelyToPath(Map<String, Object> eventData,
                                               ActionManager javaActionManager,
                                               JSDActionInputSource
                                                   inputSource) {
        // The path is read and cast here, so a non-String value fails with a ClassCastException at
        // construction, and a missing key leaves the field null until perform uses it.
        this.filePath = (String) eventData.get("filePath");
        this.javaActionManager = javaActionManager;
        this.inputSource = inputSource;
    }

    /** {@inheritDoc} */
    @Override
    public void perform() throws Exception {
        // The capacity is one because only the single event path is ever added.
        final List<FileSystemEntry> selectedFiles = new ArrayList<>(1);
        selectedFiles.add(RealFileSystem.getInstance()
                                        .getEntry(new FileLocation(filePath)));
        inputSource.createInput(selectedFiles);
        // The same list instance given to the input source is the one the action runs on.
        javaActionManager.run(CoreActionID.ADD_SELECTED_FOLDERS_RECURSIVE,
                              selectedFiles);
    }
}
