// Plain stand-in for the host's log, which goes to standard error.
package com.mathworks.util;

public final class Log {
    private Log() {}

    public static void logException(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * One line of the host's own log.
     */
    public static void log(String message) {
        System.err.println(message);
    }
}
