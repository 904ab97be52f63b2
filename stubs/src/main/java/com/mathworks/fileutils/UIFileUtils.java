// Plain stand-in for the host's file name rules on this platform.
package com.mathworks.fileutils;

import com.mathworks.util.PlatformInfo;

public final class UIFileUtils {
    private UIFileUtils() {}

    public static String getInvalidCharacters() {
        return PlatformInfo.isWindows() ? "\\/:*?\"<>|" : "/";
    }

    public static String getInvalidStartingCharacters() {
        return PlatformInfo.isWindows() ? " " : "";
    }

    public static String getErrorMessageForFileNameWithInvalidCharacters() {
        return "A file name cannot contain any of these characters: " + getInvalidCharacters();
    }

    /**
     * Orders names ignoring case first, then by case.
     */
    public static int compareFileNamesForDisplay(String first, String second) {
        int order = first.compareToIgnoreCase(second);
        return order != 0 ? order : first.compareTo(second);
    }
}
