// Plain stand-in for the host's engine interface.
package com.mathworks.jmi;

public final class Matlab {
    /** Status of a command that completed. */
    public static final int COMPLETED = 0;
    /** Status of a command that failed. */
    public static final int FAILED = 2;

    private Matlab() {}

    public static int getExecutionStatus(int status) {
        return status;
    }
}
