// Plain stand-in for the host's paste: copies or moves files into a folder on disk.
package com.mathworks.mlwidgets.explorer.extensions.basic;

import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.matlab.api.explorer.Status;
import com.mathworks.mlwidgets.explorer.model.actions.StatusReceiver;
import com.mathworks.mlwidgets.explorer.model.realfs.RealFileSystem;
import com.mathworks.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public final class PasteActionCode {

    /**
     * @return the entry when it is a folder, else the folder holding it; the context when there is
     * no entry
     */
    public FileSystemEntry getRealTarget(FileSystemEntry entry, boolean paste, FileSystemEntry context) throws IOException {
        if (entry == null) {
            return context;
        }
        return entry.isFolder() ? entry : RealFileSystem.getInstance().getEntry(entry.getLocation().getParent());
    }

    /**
     * @return the entries of the files that exist
     */
    public static List<FileSystemEntry> filesToEntries(List<File> files) {
        List<FileSystemEntry> entries = new ArrayList<>();
        for (File file : files) {
            if (file.exists()) {
                entries.add(new FileSystemEntry(new FileLocation(file)));
            }
        }
        return entries;
    }

    /**
     * Copies (a cut: moves) each file or whole folder into the target; a name already taken there
     * is left as it is. Then tells the receiver it finished.
     */
    public void paste(boolean isCut, FileSystemEntry target, List<FileSystemEntry> files,
                      StatusReceiver<FileLocation> receiver, Status status) {
        File folder = target.getLocation().toFile();
        for (FileSystemEntry entry : files) {
            File file = entry.getLocation().toFile();
            if (new File(folder, file.getName()).exists()) {
                continue;
            }
            try {
                if (isCut) {
                    FileUtils.moveToDirectory(file, folder, false);
                } else if (file.isDirectory()) {
                    FileUtils.copyDirectoryToDirectory(file, folder);
                } else {
                    FileUtils.copyFileToDirectory(file, folder);
                }
            } catch (IOException e) {
                Log.logException(e);
            }
        }
        receiver.finished();
    }
}
