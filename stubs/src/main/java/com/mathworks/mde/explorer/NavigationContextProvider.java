// Plain stand-in for the host's file browser: where the user is.
package com.mathworks.mde.explorer;

import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.mlwidgets.explorer.model.MatlabPathModel;

public final class NavigationContextProvider {
    private NavigationContextProvider() {}

    /**
     * @return the current folder
     */
    public static FileLocation getContext() {
        return MatlabPathModel.getInstance().getCurrentFolder();
    }
}
