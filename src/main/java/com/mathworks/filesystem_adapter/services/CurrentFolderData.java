/*
 * Builds the description of one folder from two parts. fileInfo is a CurrentFolderInfo from
 * FileInfoFactory. metaData holds the folder's icon, a friendly-name map and whether it has a
 * visible subfolder.
 */
package com.mathworks.filesystem_adapter.services;

import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.util.PlatformInfo;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;

/**
 * This data object has two components:
 *
 *   fileInfo include name, isDirectory, location and permissions
 *
 *   metaData includes icon, friendlyName, hasChildren
 */
public class CurrentFolderData {
    private final CurrentFolderInfo fileInfo;
    private final MetaData metaData;

    public CurrentFolderData(FileLocation serverLocation) {
        // The cast depends on the factory returning CurrentFolderInfo for CURRENT_FOLDER.
        fileInfo = (CurrentFolderInfo) FileInfoFactory.createFileInfo(Paths.get(serverLocation.toString()), FileInfoType.CURRENT_FOLDER);
        metaData = new MetaData(serverLocation);
    }

    private class MetaData {
        private final String icon;
        private final boolean hasChildren;
        private HashMap<String, String> friendlyNameLocation = new HashMap<String, String>();

        MetaData(FileLocation serverLocation) {
            // A non-root location gets its friendly-name map from PathPropertiesProvider. A
            // Windows root maps its name to its own path, and a root on other platforms leaves the
            // map empty.
            if(serverLocation.getParent() != null) {
                friendlyNameLocation = PathPropertiesProvider.getFriendlyNameLocation(serverLocation.toString());
            } else if(PlatformInfo.isWindows()) {
                friendlyNameLocation.put(serverLocation.getName().toString(), serverLocation.toString());
            }

            this.icon = PathPropertiesProvider.getLocationIcon(serverLocation.toString(), false);
            this.hasChildren = hasFoldersInPath(serverLocation.toFile().toPath());
        }
    }


    /**
     * Returns true at the first non-hidden directory. A folder holding only ".cache" and "a.txt",
     * or an unreadable path, gives false.
     */
    private boolean hasFoldersInPath(final Path path) {
        final File[] listOfFilesAndFolders = path.toFile().listFiles() != null
                ? path.toFile().listFiles()
                : new File[0];

        for (File fileOrFolder : listOfFilesAndFolders) {
            if(fileOrFolder.isDirectory() && !fileOrFolder.isHidden()) {
                return true;
            }
        }
        return false;
    }

}
