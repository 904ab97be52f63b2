// Plain stand-in for the host's user manager: the user's home folder is the setting host.home.
package com.mathworks.matlabserver.internalservices.workersecurity;

public final class UserManager {
    public String getUserHomeDir() {
        return System.getProperty("host.home", System.getProperty("user.home"));
    }
}
