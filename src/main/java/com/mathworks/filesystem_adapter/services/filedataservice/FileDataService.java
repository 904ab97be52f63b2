/*
 * Serves folder listings to the JavaScript file browser over one message channel and keeps
 * explorer file lists open for the folders it shows. start runs once the connector is ready: it
 * subscribes to the channel, installs a polling listener, creates the request queue and forces the
 * explorer's auto-refresh preference on. stop restores that preference, closes every open list and
 * removes the listener. Each incoming message names a type and a list of paths. ListFolder
 * publishes each folder's info and visible contents, while RegisterChildren and UnregisterChildren
 * open or close file lists for child folders. When polling reports a change, the parent folder's
 * listing is published again.
 */
package com.mathworks.filesystem_adapter.services.filedataservice;

import com.mathworks.cfbutils.FileSystemNotificationUtils;
import com.mathworks.cfbutils.FileSystemPollingChangeListener;
import com.mathworks.cfbutils.FileSystemPollingChangeNotification;
import com.mathworks.filesystem_adapter.ConnectorFactory;
import com.mathworks.filesystem_adapter.services.FileInfo;
import com.mathworks.filesystem_adapter.services.FileInfoFactory;
import com.mathworks.filesystem_adapter.services.FileInfoType;
import com.mathworks.matlab.api.explorer.FileList;
import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.mlwidgets.explorer.model.ExplorerPrefs;
import com.mathworks.mlwidgets.explorer.model.realfs.RealFileSystem;
import com.mathworks.mlwidgets.explorer.model.table.ExplorerRefreshDaemon;
import com.mathworks.mlwidgets.explorer.model.table.UiFileList;
import com.mathworks.mlwidgets.explorer.util.FileSystemUtils;
import com.mathworks.services.settings.SettingException;
import com.mathworks.util.RequestQueue;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class FileDataService {

    private static final String CHANNEL_NAME = "/matlab/FileDataServiceChannel";
    private static MessageService messageService;

    private static boolean serviceStarted = false;
    /**
     * Open file lists keyed by child folder path. registerChildren fills it, and
     * unregisterChildren, the polling listener and stop empty it.
     */
    private static ConcurrentHashMap<Path, UiFileList> uiFileListHashMap = new ConcurrentHashMap<>();
    private static RequestQueue requestQueue;

    /**
     * Holds the preference value from before start forced it on, so stop can restore it.
     */
    private static Boolean initialAutoRefreshSetting;
    private static FileSystemPollingChangeListener fileSystemPollingChangeListener;

    /**
     * class has public static methods only and is not instantiated
     */
    private FileDataService() {}

    public static void start() {
            ConnectorFactory.runWhenReady(new Runnable() {
                @Override
                public void run() {
                    // The flag stops a second start from subscribing twice, while the listener,
                    // queue and preference steps below repeat on every start.
                    if (!serviceStarted) {
                        messageService = MessageServiceFactory.getMessageService();
                        messageService.subscribe(CHANNEL_NAME, getSubscriber());
                        serviceStarted = true;
                    }
                    // Removing the previous listener first stops repeated starts from leaving two
                    // listeners registered.
                    FileSystemNotificationUtils.removePollingChangeListener(fileSystemPollingChangeListener);
                    fileSystemPollingChangeListener = createPollingListener();
                    FileSystemNotificationUtils.addPollingChangeListener(fileSystemPollingChangeListener);

                    requestQueue = new RequestQueue("for JS");

                    try {
                        // The old value is saved before true is set so stop can put it back. If
                        // reading fails, the saved value keeps whatever it held before.
                        initialAutoRefreshSetting = (Boolean)ExplorerPrefs.AutoRefresh.get();
                        ExplorerPrefs.AutoRefresh.set(true);
                    } catch (SettingException e) {
                    }

                    ExplorerRefreshDaemon.getInstance().initializeTimer();
                }
            });
    }

    public static void stop() {

        try {
            ExplorerPrefs.AutoRefresh.set(initialAutoRefreshSetting);
        } catch (SettingException e) {

        }

        // Close remaining unclosed FileLists
        Iterator<Map.Entry<Path, UiFileList>> fileListHashMapIterator = uiFileListHashMap.entrySet().iterator();
        while (fileListHashMapIterator.hasNext()) {
            Map.Entry<Path, UiFileList> fileList = fileListHashMapIterator.next();
            // Each list is closed before its entry is removed through the iterator, so the map
            // empties one entry at a time.
            fileList.getValue().close();
            fileListHashMapIterator.remove();
        }

        uiFileListHashMap = new ConcurrentHashMap<>();

        // Remove the polling change listener
        FileSystemNotificationUtils.removePollingChangeListener(fileSystemPollingChangeListener);
    }

    /**
     * Creates the subscriber for the file data service channel.
     */

    private static Subscriber getSubscriber() {
        return new Subscriber() {
            @Override
            public void handle(Message message) {
                Map<String, Object> messageData = getData(message);
                handleFileDataServiceMessage(messageData);
            }

            private Map<String, Object> getData(Message message) {
                return (Map<String, Object>) message.getData();
            }
        };
    }

    private static void handleFileDataServiceMessage(Map<String, Object> messageData) {

        // filePaths must be an array of maps, each with a path entry, and type picks the action.
        // Every path gets the same action, and an unrecognised type does nothing.
        HashMap[] fileMapList = (HashMap[]) messageData.get("filePaths");
        String actionType = (String) messageData.get("type");

        for (HashMap fileMap : fileMapList) {

            Path path = Paths.get(fileMap.get("path").toString());

            switch (actionType) {
                case "ListFolder":
                    // The request's context is copied into the reply unchanged, and one reply is
                    // published per path.
                    createListFolderResponse(path, messageData.get("context"));
                    break;
                case "RegisterChildren":
                    registerChildren(path);
                    break;
                case "UnregisterChildren":
                    unregisterChildren(path);
                    break;
            }
        }
    }

    private static void createListFolderResponse(Path path, Object context) {
        Map<String, Object> responseMap = new HashMap<>();
        responseMap.put("folder", FileInfoFactory.createFileInfo(path, FileInfoType.DEFAULT));
        responseMap.put("folderContents", getChildren(path));
        responseMap.put("context", context);

        // Replies go out on the same channel the subscriber listens on.
        messageService.publish(CHANNEL_NAME, responseMap);
    }

    private static @NotNull
    ArrayList<FileInfo> getChildren(Path folder) {
        ArrayList<FileInfo> children = new ArrayList<>();
        try(DirectoryStream<Path> contents = Files.newDirectoryStream(folder)) {
            // A folder that cannot be opened gives an empty list. An IOException partway through,
            // for example from isHidden, returns the entries gathered so far.
            for (Path item : contents) {
                // Exclude hidden files
                if (!Files.isHidden(item)) {
                    children.add(FileInfoFactory.createFileInfo(item, FileInfoType.DEFAULT));
                }
            }
        } catch (IOException e) {
        }

        return children;
    }

    private static boolean folderContains(Path folder, Path file) {
        // Scans the whole folder and compares paths with equals, so a folder of n entries costs up
        // to n comparisons per call.
        try(DirectoryStream<Path> contents = Files.newDirectoryStream(folder)) {
            for (Path path : contents) {
                if (path.equals(file)) {
                    return true;
                }
            }
        } catch (IOException e) {
            // If the folder doesn't exist we'll go here
            return false;
        }

        return false;
    }

    private static FileSystemPollingChangeListener createPollingListener() {

        return new FileSystemPollingChangeListener() {
            @Override
            public void pollingDetectedChange(FileSystemPollingChangeNotification fileSystemPollingChangeNotification) {
                // Each changed path republishes its parent's listing, so three changes in one
                // folder publish that folder three times.
                for (Path path : fileSystemPollingChangeNotification.getfListOfChangedFiles()) {
                    Path parent = path.getParent();
                    // A changed path no longer in its parent is deleted, so its file list is closed
                    // and dropped; the parent listing is republished either way, with a null context.
                    if (!folderContains(parent, path)) {
                        UiFileList uiFileList = uiFileListHashMap.remove(path);
                        if (uiFileList != null) {
                            uiFileList.close();
                        }
                    }
                    createListFolderResponse(parent, null);
                }
            }
        };
    }

    /**
     * Only child folders are registered; a missing folder registers nothing, and re-registering a
     * folder closes its old list.
     */
    private static void registerChildren(Path folder) {
        // If the path doesn't exist we will go here
        try(DirectoryStream<Path> children = Files.newDirectoryStream(folder)) {
            for (Path child : children) {
                // Only child folders get a file list
                if (Files.isDirectory(child)) {
                    FileLocation fileLocation = new FileLocation(child.toFile());
                    FileList fileList = FileSystemUtils.getNonStrictList(RealFileSystem.getInstance(), fileLocation);
                    // Uses the request queue created by start(), so this relies on start having
                    // run first.
                    UiFileList uiFileList = new UiFileList(requestQueue, fileList, true );
                    // put returns the list it replaced, and that list is closed, so a
                    // re-registered folder keeps only one open list.
                    UiFileList oldUiFileList = uiFileListHashMap.put(child, uiFileList);
                    if (oldUiFileList != null) {
                        oldUiFileList.close();
                    }
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Closes and forgets the lists of child folders still on disk; lists of deleted folders are
     * closed when polling sees them go, or at stop().
     */
    public static void unregisterChildren(Path folder) {
        try(DirectoryStream<Path> children = Files.newDirectoryStream(folder)) {
            for (Path child : children) {
                // Only child folders have a file list
                if (Files.isDirectory(child)) {
                    UiFileList uiFileList = uiFileListHashMap.get(child);
                    if (uiFileList != null) {
                        uiFileList.close();
                    }
                    // The entry is removed after closing whether or not a list existed, so
                    // unregistering a folder that was never registered changes nothing.
                    uiFileListHashMap.remove(child);
                }
            }
        } catch (IOException e) {
        }
    }
}
