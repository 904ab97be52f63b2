// Plain stand-in for the host's folder watching: a folder watched until it is closed.
package com.mathworks.mlwidgets.explorer.model.table;

import com.mathworks.matlab.api.explorer.FileList;
import com.mathworks.util.RequestQueue;

public final class UiFileList {
    private final FileList fileList;

    public UiFileList(RequestQueue queue, FileList fileList, boolean watch) {
        this.fileList = fileList;
        ExplorerRefreshDaemon.getInstance().watch(this);
    }

    FileList getFileList() {
        return fileList;
    }

    public void close() {
        ExplorerRefreshDaemon.getInstance().unwatch(this);
    }
}
