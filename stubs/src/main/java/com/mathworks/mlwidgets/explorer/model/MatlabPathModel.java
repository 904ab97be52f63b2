// Plain stand-in for the host's search path and current folder.
package com.mathworks.mlwidgets.explorer.model;

import com.mathworks.matlab.api.explorer.FileLocation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The search path starts empty and the current folder is the process's working folder; a change
 * to either fires a "path" or "current-folder" property change.
 */
public final class MatlabPathModel {
    private static final MatlabPathModel INSTANCE = new MatlabPathModel();

    private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    private final List<FileLocation> path = new ArrayList<>();
    private FileLocation currentFolder = new FileLocation(System.getProperty("user.dir"));

    private MatlabPathModel() {}

    public static MatlabPathModel getInstance() {
        return INSTANCE;
    }

    public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(property, listener);
    }

    public synchronized FileLocation getCurrentFolder() {
        return currentFolder;
    }

    public void setCurrentFolder(FileLocation folder) {
        FileLocation old;
        synchronized (this) {
            old = currentFolder;
            currentFolder = folder;
        }
        changeSupport.firePropertyChange("current-folder", old, folder);
    }

    public synchronized List<FileLocation> getPath() {
        return new ArrayList<>(path);
    }

    public boolean isOnPath(FileLocation folder) {
        return getPath().contains(folder);
    }

    public void addToPath(Collection<FileLocation> folders) {
        List<FileLocation> old = getPath();
        synchronized (this) {
            folders.stream().filter(f -> !path.contains(f)).forEach(path::add);
        }
        changeSupport.firePropertyChange("path", old, getPath());
    }

    public void removeFromPath(Collection<FileLocation> folders) {
        List<FileLocation> old = getPath();
        synchronized (this) {
            path.removeAll(folders);
        }
        changeSupport.firePropertyChange("path", old, getPath());
    }
}
