package com.mathworks.filesystem_adapter.services;

import com.mathworks.filesystem_adapter.ConnectorFactory;
import com.mathworks.fileutils.MatlabPath;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.environment.context.Util;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.mlwidgets.explorer.model.ExplorerResources;
import com.mathworks.mlwidgets.explorer.model.MatlabPathModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * This Class is responsible for publishing messages in a channel.
 * Consumers subscribe this channel to receive messages.
 */

public class PathDataService {
    //Channel name
    private static final String channelName = "/matlab/cfbServicesChannel";
    /**
     * Set in startService; publishing before the service starts would find it still null.
     */
    private static MessageService messageService;

    //Interested Services
    private static final String reqPathEntries = "listPathEntries";
    private static final String reqCWD = "reqCWD";
    private static final String setCWD = "setCWD";

    //Services Provide
    private static final String notifyCWDChange = "notifyCWDChange";
    private static final String notifyCWDFault = "notifyCWDFault";
    private static final String cwdNotChanged = "cwdNotChanged";

    /**
     * Last published path set; each path change is compared against it, so publishing only happens
     * when the set differs.
     */
    private static HashSet<String> pathCache;
    private static PathUpdateCallback fPathUpdateCallback;
    private static PropertyChangeListener fPathListener;
    private static PropertyChangeListener fCWDListener;
    /**
     * Guards against registering the subscriber and listeners twice when start is called more than
     * once.
     */
    private static boolean serviceStarted = false;
    /**
     * Last folder published; incoming folder changes are compared with it and may be rolled back
     * to it.
     */
    private static FileLocation currentFolder;

    /**
     * This method starts the MessageService and registers listeners for MATLAB Path and Current Folder changes
     */
    private static void startService() {
        pathCache = new HashSet<String>();
        messageService = MessageServiceFactory.getMessageService();
        // Subscribes before listeners are added, so browser requests are handled as soon as
        // changes can arrive.
        messageService.subscribe(channelName, getSubscriber());

        // Listener for MATLAB Path changes
        fPathListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent event) {
                publishPathEntriesIfChanged();
            }
        };

        fPathUpdateCallback = new PathUpdateCallback();

        // Listener for Current Folder changes
        fCWDListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent pce) {
                handleCWDChangeEvent();
            }
        };
        // The path and current-folder listeners are each added once, under the serviceStarted
        // guard.
        MatlabPathModel.getInstance().addPropertyChangeListener("path", fPathListener);
        MatlabPathModel.getInstance().addPropertyChangeListener("current-folder", fCWDListener);
        serviceStarted = true;
    }

    /**
     * Once the connector is ready, this method starts the service if needed and publishes the MATLAB Path entries
     * and Current Folder.
     */
    public static void start() {
        // All setup waits for the connector, since publishing needs the message service to be
        // connected.
        ConnectorFactory.runWhenReady(new Runnable() {
            public void run() {
                if (!serviceStarted) {
                    startService();
                }
                // On page load the full path list is always sent, even if it matches the cache, so
                // a new page gets it.
                publishPathEntriesOnPageLoad();
                currentFolder = MatlabPathModel.getInstance().getCurrentFolder();
                publishCWD(currentFolder);
            }
        });
    }

    /**
     * This method retrieves the subscriber
     *
     * @return Subscriber
     */
    private static Subscriber getSubscriber() {
        return new Subscriber() {
            @Override
            public void handle(Message message) {
                Map<String, Object> data = getData(message);
                // The request field must be present; a message without it throws here.
                String request = (String) data.get("request");
                if (request.equals(reqPathEntries)) {
                    publishPathEntriesIfChanged();
                } else if (request.equals(reqCWD)) {
                    publishCWD(currentFolder);
                } else if (request.equals(setCWD)) {
                    setCWD((String) data.get("path"));
                } else if (request.equals("getAccessibleRoots")) {
                    // Unknown request names fall through and are ignored.
                    AddressBarFileDataService.publishFoldersInRootLocation(channelName);
                }
            }

            private Map<String, Object> getData(Message message) {
                return (Map<String, Object>) message.getData();
            }
        };
    }

    private static void handleCWDChangeEvent() {
        FileLocation newCurrentFolder = MatlabPathModel.getInstance().getCurrentFolder();
        // Skips events that do not change the folder, so repeats are not republished.
        if (!newCurrentFolder.equals(currentFolder)) {
            // In MATLAB Online a move outside every enabled root is undone by setting the previous
            // folder again, and the change is not published.
            if (Util.isMATLABOnline() && !PathPropertiesProvider.isAccessiblePath(newCurrentFolder.toFile().toPath())) {
                setCWD(currentFolder.toString());
            } else {
                currentFolder = newCurrentFolder;
                publishCWD(newCurrentFolder);
            }
        }
    }

    private static void publishPathEntriesOnPageLoad() {
        publishPathEntries(getMatlabPathEntriesList());
    }

    private static void publishPathEntriesIfChanged() {
        HashSet<String> currentPathList = getMatlabPathEntriesList();
        // Compares both ways and by size, so a reordered path does not count as a change, since
        // only the set matters.
        boolean changed = !((pathCache.size() == currentPathList.size()) &&
                pathCache.containsAll(currentPathList) && currentPathList.containsAll(pathCache));
        if (changed) {
            publishPathEntries(currentPathList);
        }
    }

    /**
     * This method returns MATLAB PATH entries list
     *
     * @return MATLAB PATH entries list
     */
    private static HashSet<String> getMatlabPathEntriesList() {
        List<FileLocation> pathEntries = MatlabPathModel.getInstance().getPath();
        HashSet<String> pathArray = new HashSet<String>();
        for (FileLocation entry : pathEntries) {
            pathArray.add(entry.toString());
        }
        return pathArray;
    }

    /**
     * This method publishes MATLAB PATH entries
     *
     * @param pathArray MATLAB PATH entries, also kept as the new cache
     */
    private static void publishPathEntries(final HashSet<String> pathArray) {
        // The cache is replaced before publishing, so a later compare uses exactly what was sent.
        pathCache = pathArray;
        PathServiceMessage pathServiceMessage = new PathServiceMessage(reqPathEntries, pathArray);
        messageService.publish(channelName, pathServiceMessage);
    }

    /**
     * This method publishes Current Folder update
     *
     * @param location Current Folder location
     */
    private static void publishCWD(FileLocation location) {
        CurrentFolderData current = new CurrentFolderData(location);
        PathServiceMessage pathServiceMessage = new PathServiceMessage(notifyCWDChange, current);
        messageService.publish(channelName, pathServiceMessage);
    }

    /**
     * This method sets the Desktop Path to the path provided from the BROWSER side. If the path does not exist or is
     * not absolute, a "notifyCWDFault" message is published. If the path is not accessible in MATLAB Online, a
     * "cwdNotChanged" message is published.
     *
     * @param incomingPathValue incoming path to be set to the MATLAB Desktop
     */
    private static void setCWD(final String incomingPathValue) {
        Path path = Paths.get(incomingPathValue);
        // Rejects relative paths and paths known not to exist; a path whose existence cannot be
        // determined still passes this check.
        if (!Files.notExists(path) && path.toFile().isAbsolute()) {
            if (Util.isMATLABOnline()) {
                checkIfAccessibleElseSetOldPath(path);
            } else {
                MatlabPath.setCWD(path.toString(), fPathUpdateCallback);
            }
        } else {
            // The offending path is quoted inside the localized error text.
            String errorMessage = MessageFormat.format(ExplorerResources.getString("changedir.error"), "'" + path.toString()
                    + "'");
            PathServiceMessage pathServiceMessage = new PathServiceMessage(notifyCWDFault, errorMessage);
            messageService.publish(channelName, pathServiceMessage);
        }
    }

    private static void checkIfAccessibleElseSetOldPath(Path path) {
        // Normalizing removes ".." segments before the root check, so a path cannot leave its root
        // through them.
        Path normalizedPath = path.normalize();
        if (PathPropertiesProvider.isAccessiblePath(normalizedPath)) {
            MatlabPath.setCWD(normalizedPath.toString(), fPathUpdateCallback);
        } else {
            // Sends an empty payload; the identifier alone tells the browser the folder stayed the
            // same.
            PathServiceMessage pathServiceMessage = new PathServiceMessage(cwdNotChanged, "");
            messageService.publish(channelName, pathServiceMessage);
        }
    }

    /**
     * Reports only failures; a successful change is published by the current-folder listener
     * instead.
     */
    private static class PathUpdateCallback implements CompletionObserver {
        @Override
        public void completed(int status, Object result) {
            // Execution status 2 signals that the command failed
            if (Matlab.getExecutionStatus(status) == 2) {
                PathServiceMessage pathServiceMessage = new PathServiceMessage(notifyCWDFault, result);
                messageService.publish(channelName, pathServiceMessage);
            }
        }
    }

    /**
     * Carries only the fields that make up a published message: the identifier and its data.
     */
    private static class PathServiceMessage {
        private String identifier;
        private Object data;

        public PathServiceMessage(final String identifier, final Object data) {
            this.identifier = identifier;
            this.data = data;
        }
    }
}
