// Plain stand-in for the host's settings: a failed read or write of a setting.
package com.mathworks.services.settings;

public class SettingException extends Exception {
    public SettingException(String message) {
        super(message);
    }
}
