/*
 * Presents a list of files to the clipboard in the one standard Java file-list flavor, which
 * CopyAction and CutAction use to place a file there.
 */
package com.mathworks.filesystem_adapter.actions;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class FileSelectionTransferable implements Transferable {
    private final List<File> files;

    public FileSelectionTransferable(ArrayList<File> files) {
        // The list is stored as given, not copied, so any later change the caller makes to it
        // shows through.
        this.files = files;
    }

    @Override
    @NotNull
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {DataFlavor.javaFileListFlavor};
    }

    public boolean isDataFlavorSupported(@NotNull DataFlavor flavor) {
        return flavor.equals(DataFlavor.javaFileListFlavor);
    }

    @NotNull
    public Object getTransferData(@NotNull DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Any flavor other than the file list is refused with UnsupportedFlavorException, as the
        // Transferable contract expects.
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }

        // Receivers get a read-only view, so they cannot change the stored list.
        return Collections.unmodifiableList(files);
    }
}
