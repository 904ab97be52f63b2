// Plain stand-in for the host's settings: the path of a group of settings.
package com.mathworks.services.settings;

public final class SettingPath {
    private final String path;

    /**
     * The root of all settings.
     */
    public SettingPath() {
        path = "";
    }

    public SettingPath(SettingPath parent, String[] names) {
        path = parent.path + "/" + String.join("/", names);
    }

    @Override
    public String toString() {
        return path;
    }
}
