/*
 * Deletes the one file named in an event and, once that file is seen to be gone, publishes a
 * notice on a message channel. perform builds a one-entry selection and gives it to the input
 * source. It installs a callback on that source and then runs the core delete action. The callback
 * checks the disk and, if the path no longer exists, publishes the event and removes itself.
 */
package com.mathworks.filesystem_adapter.actions;

import com.mathworks.filesystem_adapter.services.JSDActionInputSource;
import com.mathworks.matlab.api.explorer.CoreActionID;
import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.messageservice.MessageService;
import com.mathworks.mlwidgets.explorer.model.actions.ActionManager;
import com.mathworks.mlwidgets.explorer.model.realfs.RealFileSystem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Perform "delete" operations for FILESYS
 */
public final class DeleteAction implements Action {
    private final MessageService messageService;
    private final String channelName;
    private final Map<String, Object> eventData;
    private final ActionManager javaActionManager;
    private final JSDActionInputSource inputSource;
    /**
     * Not final because it is filled in by perform rather than the constructor, and the callback
     * reads it later.
     */
    private String filePath;

    public DeleteAction(MessageService messageService,
                        String channelName,
                        Map<String, Object> eventData,
                        ActionManager javaActionManager,
                        JSDActionInputSource inputSource) {
        this.messageService = messageService;
        this.channelName = channelName;
        // Copying the map means later changes to the caller's map do not change which path perform
        // reads.
        this.eventData = new HashMap<>(eventData);
        this.javaActionManager = javaActionManager;
        this.inputSource = inputSource;
    }

    /** {@inheritDoc} */
    @Override
    public void perform() throws IOException {
        // The cast happens here, so a non-String value throws ClassCastException from perform, not
        // from the constructor.
        filePath = (String) eventData.get("filePath");
        final List<FileSystemEntry> selectedFiles = new ArrayList<>(1);
        selectedFiles.add(RealFileSystem.getInstance()
                                        .getEntry(new FileLocation(filePath)));
        inputSource.createInput(selectedFiles);
        // The callback is installed before the delete runs, so it is already in place for any
        // later check.
        inputSource.setRunnable(new Runnable(){
            @Override
            public void run() {
                // While the file still exists, nothing is sent and the callback stays installed
                // for a later run.
                if ( !new File(filePath).exists() ) {
                    final HashMap<String, String> messageData = new HashMap<>();
                    // The message carries two keys, for example {"actionPerformed": "delete",
                    // "filePath": path}.
                    messageData.put("actionPerformed", "delete");
                    messageData.put("filePath", filePath);
                    messageService.publish(channelName, messageData);
                    // The callback is cleared after publishing so that a later run does not
                    // announce the same deletion again.
                    inputSource.setRunnable(null);
                }
            }
        });

        javaActionManager.run(CoreActionID.DELETE, selectedFiles);
    }

}
