// Plain stand-in for the host's transfer: what takes a transfer into a folder.
package com.mathworks.widgets.grouptable.transfer;

import com.mathworks.matlab.api.explorer.FileSystemEntry;

public interface ReceiveHandler {
    boolean accept(FileSystemEntry target, Transfer transfer, boolean paste);
}
