// Plain stand-in for the host's transfer: what puts a selection on the clipboard.
package com.mathworks.widgets.grouptable.transfer;

import com.mathworks.matlab.api.explorer.FileSystemEntry;

import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.JComponent;

public interface SendHandler {
    boolean supportsMove();

    boolean accept(List<FileSystemEntry> entries);

    Transferable wrap(JComponent source, List<FileSystemEntry> entries, boolean move);
}
