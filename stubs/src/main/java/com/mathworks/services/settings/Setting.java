// Plain stand-in for the host's settings: the host's settings that the project reads, kept in memory.
package com.mathworks.services.settings;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Setting {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>(Map.of(
            "/matlab/desktop/currentfolder/AutoRefresh", false,
            "/matlab/desktop/currentfolder/IsJSCurrentFolderInstance", false));

    private final String key;

    public Setting(SettingPath path, String name) {
        key = path + "/" + name;
    }

    public Object get() throws SettingNotFoundException, SettingTypeException {
        Object value = VALUES.get(key);
        if (value == null) {
            throw new SettingNotFoundException(key);
        }
        return value;
    }

    public void set(Object value) throws SettingNotFoundException, SettingTypeException {
        if (!get().getClass().isInstance(value)) {
            throw new SettingTypeException(key + " cannot be set to " + value);
        }
        VALUES.put(key, value);
    }
}
