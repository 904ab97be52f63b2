/*
 * Runs the core "remove from path" action, without subfolders, on one folder whose path comes from
 * an event map. The constructor stores the "filePath" value. perform wraps it as a file-system
 * entry, passes the one-element list to the input source, and then asks the action manager to run
 * the removal on that list.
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
 * Perform "remove from path" operations for FILESYS
 */
public final class RemoveSelectedFoldersFromPath implements Action {
    private final ActionManager javaActionManager;
    private final JSDActionInputSource inputSource;
    private final String filePath;

    public RemoveSelectedFoldersFromPath(Map<String, Object> eventData,
                                         ActionManager javaActionManager,
                                         JSDActionInputSource inputSource) {
        // Casting at construction means a non-String "filePath" throws immediately, while a
        // missing key stores null.
        this.filePath = (String) eventData.get("filePath");
        this.javaActionManager = javaActionManager;
        this.inputSource = inputSource;
    }

    /** {@inheritDoc} */
    @Override
    public void perform() throws Exception {
        // A list with room for exactly one entry, since only the event's path is selected.
        final List<FileSystemEntry> selectedFiles = new ArrayList<>(1);
        selectedFiles.add(RealFileSystem.getInstance()
                                        .getEntry(new FileLocation(filePath)));
        inputSource.createInput(selectedFiles);
        // The input source has already received this list, and the removal runs on the same
        // instance.
        javaActionManager.run(CoreActionID.REMOVE_SELECTED_FOLDERS_FROM_PATH,
                              selectedFiles);
    }
}
