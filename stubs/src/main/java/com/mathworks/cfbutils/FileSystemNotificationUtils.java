// Plain stand-in for the host's folder watching: the listeners told of changes.
package com.mathworks.cfbutils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FileSystemNotificationUtils {
    private static final List<FileSystemPollingChangeListener> LISTENERS = new CopyOnWriteArrayList<>();

    private FileSystemNotificationUtils() {}

    public static void addPollingChangeListener(FileSystemPollingChangeListener listener) {
        LISTENERS.add(listener);
    }

    public static void removePollingChangeListener(FileSystemPollingChangeListener listener) {
        LISTENERS.remove(listener);
    }

    public static void notifyPollingChange(FileSystemPollingChangeNotification notification) {
        LISTENERS.forEach(listener -> listener.pollingDetectedChange(notification));
    }
}
