// Plain stand-in for the host's folder watching: told what changed in the watched folders.
package com.mathworks.cfbutils;

public interface FileSystemPollingChangeListener {
    void pollingDetectedChange(FileSystemPollingChangeNotification notification);
}
