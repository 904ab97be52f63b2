// Plain stand-in for the host's current folder commands.
package com.mathworks.fileutils;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.mlwidgets.explorer.model.MatlabPathModel;

import java.io.File;

public final class MatlabPath {
    private MatlabPath() {}

    public static String getCurrentDirectory() {
        return MatlabPathModel.getInstance().getCurrentFolder().toString();
    }

    /**
     * Changes the current folder when the folder exists, and tells the observer how that went.
     */
    public static void setCWD(String path, CompletionObserver observer) {
        if (new File(path).isDirectory()) {
            MatlabPathModel.getInstance().setCurrentFolder(new FileLocation(path));
            observer.completed(Matlab.COMPLETED, null);
        } else {
            observer.completed(Matlab.FAILED, "Cannot change the current folder to " + path + ".");
        }
    }
}
