// Plain stand-in for the host's environment: online when the setting host.online is true.
package com.mathworks.matlab.environment.context;

public final class Util {
    private Util() {}

    public static boolean isMATLABOnline() {
        return Boolean.getBoolean("host.online");
    }
}
