// Plain stand-in for the host's explorer API: the ids of the host's actions.
package com.mathworks.matlab.api.explorer;

public final class CoreActionID {
    public static final String OPEN = "open-selection";
    public static final String DELETE = "delete";
    public static final String CUT = "cut-to-clipboard";
    public static final String COPY = "copy-to-clipboard";
    public static final String PASTE = "paste-from-clipboard";
    public static final String ADD_SELECTED_FOLDERS_TO_PATH = "addSelectedToPath";
    public static final String ADD_SELECTED_FOLDERS_RECURSIVE = "addSelectedToPathRecursive";
    public static final String REMOVE_SELECTED_FOLDERS_FROM_PATH = "removeSelectedFromPath";
    public static final String REMOVE_SELECTED_FOLDERS_RECURSIVE = "removeSelectedFromPathRecursive";
    public static final String NEW = "new";

    private CoreActionID() {}
}
