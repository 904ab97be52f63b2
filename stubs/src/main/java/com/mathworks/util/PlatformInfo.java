// Plain stand-in for the host's platform information, read from os.name.
package com.mathworks.util;

public final class PlatformInfo {
    private PlatformInfo() {}

    public static boolean isWindows() {
        return System.getProperty("os.name").startsWith("Windows");
    }

    public static boolean isUnix() {
        return !isWindows();
    }
}
