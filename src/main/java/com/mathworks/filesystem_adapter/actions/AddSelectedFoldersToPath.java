/*
 * Runs the core "add to path" action, without subfolders, on one folder named by the "filePath"
 * entry of an event map. The path is captured in the constructor. perform turns it into a
 * file-system entry, gives the one-entry list to the input source, and then runs the action on
 * that same list.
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
 * Perform "add to path" operations for FILESYS
 */
public final class AddSelectedFoldersToPath implements Action {
    private final ActionManager javaActionManager;
    private final JSDActionInputSource inputSource;
    private final String filePath;

    public AddSelectedFoldersToPath(Map<String, Object> eventData,
                                    ActionManager javaActionManager,
                                    JSDActionInputSource inputSource) {
        // Reading and casting at construction means a non-String value throws here, while an
        // absent key stores null.
        this.filePath = (String) eventData.get("filePath");
        this.javaActionManager = javaActionManager;
        this.inputSource = inputSource;
    }

    /** {@inheritDoc} */
    @Override
    public void perform() throws Exception {
        final List<FileSystemEntry> selectedFiles = new ArrayList<>(1);
        selectedFiles.add(RealFileSystem.getInstance()
                                        .getEntry(new FileLocation(filePath)));
        // The input source gets the selection before the action manager runs, in the same order as
        // the sibling path actions.
        inputSource.createInput(selectedFiles);
        javaActionManager.run(CoreActionID.ADD_SELECTED_FOLDERS_TO_PATH,
                              selectedFiles);
    }
}
