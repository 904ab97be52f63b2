/*
 * Opens the one file or folder named in an event by running the core open action on it. The event
 * map is copied in the constructor, and the path is read only when perform runs. perform then
 * wraps the path as a file-system entry, passes the one-element list to the input source, and runs
 * the action on that list.
 */
package com.mathworks.filesystem_adapter.actions;

import com.mathworks.filesystem_adapter.services.JSDActionInputSource;
import com.mathworks.matlab.api.explorer.CoreActionID;
import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.mlwidgets.explorer.model.actions.ActionManager;
import com.mathworks.mlwidgets.explorer.model.realfs.RealFileSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Perform "open" operations for FILESYS
 */
public final class OpenAction implements Action {
    private final Map<String, Object> eventData;
    private final ActionManager javaActionManager;
    private final JSDActionInputSource inputSource;
    private String filePath;

    public OpenAction(Map<String, Object> eventData,
               ActionManager javaActionManager,
               JSDActionInputSource inputSource) {
        // The copy stops later edits to the caller's map from changing the path that perform uses.
        this.eventData = new HashMap<>(eventData);
        this.javaActionManager = javaActionManager;
        this.inputSource = inputSource;
    }

    /** {@inheritDoc} */
    @Override
    public void perform() throws Exception {
        // Because the path is read here, a missing key or a non-String value shows up when perform
        // runs, not at construction.
        filePath = (String) eventData.get("filePath");
        final List<FileSystemEntry> selectedFiles = new ArrayList<>(1);
        selectedFiles.add(RealFileSystem.getInstance()
                                        .getEntry(new FileLocation(filePath)));
        inputSource.createInput(selectedFiles);
        // The action runs after the input source has received the same selection list.
        javaActionManager.run(CoreActionID.OPEN, selectedFiles);
    }
}
