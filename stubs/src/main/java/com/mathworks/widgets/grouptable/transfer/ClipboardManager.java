// Plain stand-in for the host's clipboard: the system clipboard, remembering the last cut.
package com.mathworks.widgets.grouptable.transfer;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;

public final class ClipboardManager {
    private static volatile Transferable lastCut;

    private ClipboardManager() {}

    /**
     * Puts the transferable on the clipboard; null is ignored.
     */
    public static void copy(Transferable transferable) {
        if (transferable != null) {
            lastCut = null;
            clipboard().setContents(transferable, null);
        }
    }

    /**
     * Puts the transferable on the clipboard as a cut; null is ignored.
     */
    public static void cut(Transferable transferable) {
        if (transferable != null) {
            clipboard().setContents(transferable, null);
            lastCut = transferable;
        }
    }

    public static Transferable getContents() {
        return clipboard().getContents(null);
    }

    /**
     * The clipboard hands back a proxy of what was put there, so a cut is known by its files.
     */
    static boolean isCut(Transferable transferable) {
        Transferable cut = lastCut;
        return cut != null && new Transfer(cut).getFileTransferList().equals(new Transfer(transferable).getFileTransferList());
    }

    private static Clipboard clipboard() {
        return Toolkit.getDefaultToolkit().getSystemClipboard();
    }
}
