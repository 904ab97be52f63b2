// Plain stand-in for the host's file transfer: wraps files for the clipboard and takes them into a
// folder.
package com.mathworks.mlwidgets.explorer.extensions.basic;

import com.mathworks.filesystem_adapter.actions.FileSelectionTransferable;
import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.widgets.grouptable.transfer.ReceiveHandler;
import com.mathworks.widgets.grouptable.transfer.SendHandler;
import com.mathworks.widgets.grouptable.transfer.Transfer;

import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

public final class FileTransferHandler implements SendHandler, ReceiveHandler {
    private final FileLocation context;

    /**
     * @param context the current folder, which takes a transfer that has no target
     */
    public FileTransferHandler(FileLocation context) {
        this.context = context;
    }

    @Override
    public boolean supportsMove() {
        return true;
    }

    @Override
    public boolean accept(List<FileSystemEntry> entries) {
        return !entries.isEmpty();
    }

    @Override
    public Transferable wrap(JComponent source, List<FileSystemEntry> entries, boolean move) {
        ArrayList<File> files = new ArrayList<>();
        entries.forEach(entry -> files.add(entry.getLocation().toFile()));
        return new FileSelectionTransferable(files);
    }

    /**
     * Accepts files into the target folder, the folder of a target file, or the context when there
     * is no target.
     */
    @Override
    public boolean accept(FileSystemEntry target, Transfer transfer, boolean paste) {
        File folder = target == null ? context.toFile() : target.getLocation().toFile();
        if (target != null && !target.isFolder()) {
            folder = folder.getParentFile();
        }
        return folder != null && folder.isDirectory() && !transfer.getFileTransferList().isEmpty();
    }
}
