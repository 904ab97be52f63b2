/*
 * Runs the core "remove folders with subfolders from path" action on one folder named by an event
 * map. The constructor keeps only the "filePath" value. perform converts it into a file-system
 * entry, hands the one-entry list first to the input source and then to the action manager. The
 * same list object reaches both calls.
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
 * Perform "remove and include subfolders from path" operations for FILESYS
 */
public final class RemoveSelectedFoldersRecursivelyFromPath implements Action {
    private final ActionManager javaActionManager;
    private final JSDActionInputSource inputSource;
    private final String filePath;

    public RemoveSelectedFoldersRecursivelyFromPath(Map<String, Object> eventData,
                                                    ActionManager javaActionManager,
                                                    JSDActionInputSource
                                                        inputSource) {
        // The cast runs here, so a non-String value fails at construction, and a missing key
        // leaves a null path for perform.
        this.filePath = (String) eventData.get("filePath");
        this.javaActionManager = javaActionManager;
        this.inputSource = inputSource;
    }

    /** {@inheritDoc} */
    @Override
    public void perform() throws Exception {
        // The list holds one element, because each event names a single folder.
        final List<FileSystemEntry> selectedFiles = new ArrayList<>(1);
        selectedFiles.add(RealFileSystem.getInstance()
                                        .getEntry(new FileLocation(filePath)));
        inputSource.createInput(selectedFiles);
        // The action runs only after the input source has been given this selection, matching the
        // order the other path actions use.
        javaActionManager.run(CoreActionID.REMOVE_SELECTED_FOLDERS_RECURSIVE,
                              selectedFiles);
    }
}
