// Plain stand-in for the host's file browser preferences.
package com.mathworks.mlwidgets.explorer.model;

import com.mathworks.services.settings.Setting;
import com.mathworks.services.settings.SettingPath;

public final class ExplorerPrefs {
    /** Whether watched folders are refreshed when they change on disk; false by default. */
    public static final Setting AutoRefresh = new Setting(
            new SettingPath(new SettingPath(), new String[]{"matlab", "desktop", "currentfolder"}), "AutoRefresh");

    private ExplorerPrefs() {}
}
