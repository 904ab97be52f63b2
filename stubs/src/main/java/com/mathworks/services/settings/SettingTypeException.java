// Plain stand-in for the host's settings: a value of the wrong type for the setting.
package com.mathworks.services.settings;

public class SettingTypeException extends SettingException {
    public SettingTypeException(String message) {
        super(message);
    }
}
