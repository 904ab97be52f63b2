// Plain stand-in for the host's resources: the host's strings that the project reads.
package com.mathworks.mlwidgets.explorer.model;

import java.util.Map;

public final class ExplorerResources {
    private static final Map<String, String> STRINGS = Map.of(
            "rename.error", "The file could not be renamed. A file with that name may already exist.",
            "rename.error.title", "Rename Error",
            "changedir.error", "Cannot change the current folder to {0}: it does not exist or is not a folder.");

    private ExplorerResources() {}

    public static String getString(String key) {
        return STRINGS.get(key);
    }
}
