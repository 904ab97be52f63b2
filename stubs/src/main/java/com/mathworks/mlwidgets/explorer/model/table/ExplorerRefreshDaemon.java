// Plain stand-in for the host's folder watching: polls the watched folders while auto-refresh is on.
package com.mathworks.mlwidgets.explorer.model.table;

import com.mathworks.cfbutils.FileSystemNotificationUtils;
import com.mathworks.cfbutils.FileSystemPollingChangeNotification;
import com.mathworks.mlwidgets.explorer.model.ExplorerPrefs;
import com.mathworks.services.settings.SettingException;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public final class ExplorerRefreshDaemon {
    private static final ExplorerRefreshDaemon INSTANCE = new ExplorerRefreshDaemon();
    private static final long PERIOD_MILLIS = 1000;

    /** The last listing of each watched folder: each entry's path with its time and size. */
    private final Map<UiFileList, Map<Path, String>> listings = new ConcurrentHashMap<>();
    private Timer timer;

    private ExplorerRefreshDaemon() {}

    public static ExplorerRefreshDaemon getInstance() {
        return INSTANCE;
    }

    public synchronized void initializeTimer() {
        if (timer == null) {
            timer = new Timer("ExplorerRefreshDaemon", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    poll();
                }
            }, PERIOD_MILLIS, PERIOD_MILLIS);
        }
    }

    void watch(UiFileList list) {
        listings.put(list, listing(list));
    }

    void unwatch(UiFileList list) {
        listings.remove(list);
    }

    /**
     * Compares each watched folder with its last listing and tells the listeners what changed.
     */
    private void poll() {
        try {
            if (!Boolean.TRUE.equals(ExplorerPrefs.AutoRefresh.get())) {
                return;
            }
        } catch (SettingException e) {
            return;
        }
        List<Path> changed = new ArrayList<>();
        for (UiFileList list : listings.keySet()) {
            Map<Path, String> now = listing(list);
            Map<Path, String> before = listings.replace(list, now);
            if (before != null) {
                Set<Path> paths = new HashSet<>(before.keySet());
                paths.addAll(now.keySet());
                paths.stream().filter(p -> !Objects.equals(before.get(p), now.get(p))).forEach(changed::add);
            }
        }
        if (!changed.isEmpty()) {
            FileSystemNotificationUtils.notifyPollingChange(new FileSystemPollingChangeNotification(changed));
        }
    }

    private static Map<Path, String> listing(UiFileList list) {
        Map<Path, String> listing = new HashMap<>();
        File[] files = list.getFileList().getLocation().toFile().listFiles();
        for (File file : files == null ? new File[0] : files) {
            listing.put(file.toPath(), file.lastModified() + ":" + file.length());
        }
        return listing;
    }
}
