/*
 * Pastes the clipboard's files into a target folder resolved from the event data's "filePath" and
 * "context" entries, then announces the result on a message channel. perform resolves the target
 * entry and reads the clipboard contents and their transfer type. It turns the transferred files
 * into entries and hands them to PasteActionCode.paste together with a status receiver. When the
 * paste finishes, the receiver publishes a message naming the destination on the given channel.
 * The destination is kept in a field because the receiver reads it after perform has set it.
 */
package com.mathworks.filesystem_adapter.actions;

import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.matlab.api.explorer.Status;
import com.mathworks.messageservice.MessageService;
import com.mathworks.mlwidgets.explorer.extensions.basic.PasteActionCode;
import com.mathworks.mlwidgets.explorer.extensions.basic.TransferFileGroup;
import com.mathworks.mlwidgets.explorer.model.actions.StatusReceiver;
import com.mathworks.mlwidgets.explorer.model.realfs.RealFileSystem;
import com.mathworks.widgets.grouptable.transfer.ClipboardManager;
import com.mathworks.widgets.grouptable.transfer.Transfer;
import com.mathworks.widgets.grouptable.transfer.TransferUtils;

import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PasteAction implements Action {
    private final Map<String, Object> eventData;
    private final String channelName;
    private final MessageService messageService;
    /**
     * Set by perform before the paste starts and read later by PasteStatusReceiver.finished.
     */
    private String destinationLocation;

    public PasteAction(MessageService messageService, String channelName, Map<String, Object> eventData) {
        this.messageService = messageService;
        this.channelName = channelName;
        this.eventData = new HashMap<>(eventData);
    }

    public void perform() throws IOException {
        PasteActionCode code = new PasteActionCode();
        String filePath = (String)this.eventData.get("filePath");
        String context = (String)this.eventData.get("context");
        // Both paths are turned into entries of the real file system before PasteActionCode picks
        // the actual target.
        FileSystemEntry realTarget = code.getRealTarget(RealFileSystem.getInstance().getEntry(new FileLocation(filePath)), true, RealFileSystem.getInstance().getEntry(new FileLocation(context)));
        destinationLocation = realTarget.getLocation().toString();
        Transferable contents = ClipboardManager.getContents();
        boolean isCut = TransferUtils.getTransferType(contents) == 2;
        List transferFiles = (new Transfer(contents)).getFileTransferList();
        TransferFileGroup transferFileGroup = new TransferFileGroup(PasteActionCode.filesToEntries(transferFiles));
        Status status = new Status();
        StatusReceiver<FileLocation> statusReceiver = new PasteStatusReceiver(status);
        code.paste(isCut, realTarget, transferFileGroup.getFiles(), statusReceiver, status);
    }

    private class PasteStatusReceiver extends StatusReceiver<FileLocation> {
        PasteStatusReceiver(final Status status) {
            super(status);
        }

        public void finished() {
            // The message carries the action name and the resolved destination, not the original
            // filePath.
            Map<String, Object> message = new HashMap<>();
            message.put("actionPerformed", "paste");
            message.put("filePath", destinationLocation);
            messageService.publish(channelName, message);
        }
    }
}
