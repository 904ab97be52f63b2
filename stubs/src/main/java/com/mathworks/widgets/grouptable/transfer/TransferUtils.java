// Plain stand-in for the host's transfer utilities.
package com.mathworks.widgets.grouptable.transfer;

import java.awt.datatransfer.Transferable;

public final class TransferUtils {
    private TransferUtils() {}

    /**
     * @return 2 for what the last cut put on the clipboard, else 1 (a copy)
     */
    public static int getTransferType(Transferable transferable) {
        return ClipboardManager.isCut(transferable) ? 2 : 1;
    }
}
