/*
 * Renames a file on the real file system using a path and new name read from the event data, then
 * publishes the renamed entry's location on the given message channel. If renaming throws an
 * IOException, an error dialog is shown and nothing is published.
 */
package com.mathworks.filesystem_adapter.actions;

import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.messageservice.MessageService;
import com.mathworks.mlwidgets.explorer.model.ExplorerResources;
import com.mathworks.mlwidgets.explorer.model.realfs.RealFileSystem;
import com.mathworks.mlwidgets.explorer.util.MLFileSystemUtils;
import com.mathworks.mwswing.MJOptionPane;

import javax.swing.JOptionPane;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class RenameAction implements Action {
    private final MessageService messageService;
    private final String channelName;

    private final Map<String, Object> eventData;

    public RenameAction(
            MessageService messageService,
            String channelName,
            Map<String, Object> eventData){
        this.messageService = messageService;
        this.channelName = channelName;
        // The map is copied, so later changes to the caller's map do not alter what perform reads.
        this.eventData = new HashMap<>(eventData);
    }

    @Override
    public void perform() throws Exception {
        // Both values are cast to String, so a non-string value under either key throws
        // ClassCastException before any rename is attempted.
        String path = (String) eventData.get("originalFilePath");
        String newName = (String) eventData.get("newName");
        FileSystemEntry renamedEntry = null;

        try {
            renamedEntry = MLFileSystemUtils.rename(null,
                    RealFileSystem.getInstance().getEntry(new FileLocation(path)), newName);
        } catch (IOException e) {
            MJOptionPane.showMessageDialog(null, ExplorerResources.getString("rename.error"),
                    ExplorerResources.getString("rename.error.title"),
                    JOptionPane.ERROR_MESSAGE);
        }

        // Covers both a caught IOException and a null result from rename.
        if (renamedEntry == null) return;

        HashMap<String, String> actionData = new HashMap<>();
        actionData.put("actionPerformed","rename");
        // The path after renaming, not the original path.
        actionData.put("filePath",renamedEntry.getLocation().toString());
        messageService.publish(channelName, actionData);
    }
}
