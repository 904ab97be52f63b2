// Plain stand-in for the host's transfer: the files carried by a transferable.
package com.mathworks.widgets.grouptable.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Transfer {
    private final Transferable transferable;

    public Transfer(Transferable transferable) {
        this.transferable = transferable;
    }

    /**
     * @return the files in the transferable, empty when it holds none
     */
    public List<File> getFileTransferList() {
        if (transferable == null || !transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            return new ArrayList<>();
        }
        try {
            return new ArrayList<>((List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor));
        } catch (UnsupportedFlavorException | IOException e) {
            return new ArrayList<>();
        }
    }
}
