// Plain stand-in for the host's settings: the setting does not exist.
package com.mathworks.services.settings;

public class SettingNotFoundException extends SettingException {
    public SettingNotFoundException(String message) {
        super(message);
    }
}
