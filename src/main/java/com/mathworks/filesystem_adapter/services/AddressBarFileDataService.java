/*
 * Answers address-bar folder requests over a message channel. start waits for the connector and
 * subscribes once. Each message's "request" and "path" fields decide whether to publish the sorted
 * child folders of a path or the location options matching a partly typed path. Both replies are
 * wrapped in a ListFolderResponse inside an AddressBarServiceMessage. publishFoldersInRootLocation
 * builds the top-level list from local roots plus enabled custom roots. It relies on the static
 * messageService that startService stores, so start must have completed first. In MATLAB Online,
 * folders are filtered through PathPropertiesProvider.isAccessiblePath.
 */
package com.mathworks.filesystem_adapter.services;

import com.mathworks.addressbar_api.AddressBarAPI;
import com.mathworks.filesystem_adapter.ConnectorFactory;
import com.mathworks.fileutils.UIFileUtils;
import com.mathworks.matlab.environment.context.Util;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.util.Log;
import com.mathworks.util.PlatformInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * Provides services for the address bar location menu.
 */
public class AddressBarFileDataService {
    /**
     * Requests and replies share this channel and are told apart by the request field or the reply
     * identifier.
     */
    private static final String CHANNEL_NAME = "/matlab/addressBarServicesChannel";
    private static final String LIST_FOLDER_REQUEST = "listFolderRequest";
    private static final String LIST_ROOT_FOLDER_RESPONSE = "listRootFolderResponse";
    private static final String LIST_FOLDER_RESPONSE = "listFolderResponse";
    private static final String LOCATION_OPTIONS_REQUEST = "listOfLocationOptions";

    private static final String LOCATION_OPTIONS_RESPONSE = "listOfLocationOptionsResponse";
    private static MessageService messageService;
    /**
     * Checked inside the ready callback, so a start call made after the subscription exists does
     * not subscribe again.
     */
    private static boolean serviceStarted = false;

    private AddressBarFileDataService() {}

    private static void startService() {
        messageService = MessageServiceFactory.getMessageService();
        messageService.subscribe(CHANNEL_NAME, getSubscriber());
        serviceStarted = true;
    }

    public static void start() {
        ConnectorFactory.runWhenReady(new Runnable() {
            @Override
            public void run() {
                if (!serviceStarted) {
                    startService();
                }
            }
        });
    }

    private static Subscriber getSubscriber() {
        return new Subscriber() {
            @Override
            public void handle(final Message message) {
                final Map<String, Object> data = castToMap(message.getData());
                final String requestType = (String)data.get("request");
                // A request other than the two known ones gets no reply.
                if (requestType.equals(LIST_FOLDER_REQUEST)) {
                    publishFolderList((String)data.get("path"));
                } else if(requestType.equals(LOCATION_OPTIONS_REQUEST)) {
                    publishLocationOptions((String)data.get("path"));
                }
            }

            private Map<String, Object> castToMap(final Object o) {
                return (Map<String, Object>) o;
            }
        };
    }

    /**
     * Lists the parent folder's subfolders whose path begins with the typed location. For example,
     * "/home/us" has parent "/home", so "/home/user" is kept and "/home/other" is not. A location
     * ending in the separator lists its own children, and a parent that does not exist gives an
     * empty list.
     */
    private static void publishLocationOptions(final String location) {
        String parent = "";
        if (location.endsWith(File.separator)) {
            // Location is of top level folder
            if (new File(location).exists()){
                parent = location;
            }
        } else {
            // Location is of other nested sub folders
            if (new File(location).getParentFile() != null && new File(location).getParentFile().exists()) {
                parent = Paths.get(new File(location).getParent()).toString();
            }
        }

        // An unresolved parent yields an empty array, so a reply with no directories is still
        // published.
        final File[] listOfFolders = parent != ""
                ? new File(parent).listFiles()
                : new File[0];

        ArrayList<AddressBarFileInfo> foldersList = getAccessiblePathList(listOfFolders, location);
        Collections.sort(foldersList, new NameSorter());
        ListFolderResponse folders = new ListFolderResponse(foldersList, location);
        AddressBarServiceMessage locationOptionsResponse = new AddressBarServiceMessage(LOCATION_OPTIONS_RESPONSE, folders);
        messageService.publish(CHANNEL_NAME, locationOptionsResponse);
    }

    private static ArrayList<AddressBarFileInfo> getAccessiblePathList(File[] listOfFolders, String startPath) {
        ArrayList<AddressBarFileInfo> result = new ArrayList<AddressBarFileInfo>();
        // A parent that is a file or can't be read lists nothing.
        if (listOfFolders == null) {
            return result;
        }

        for(File folder : listOfFolders) {
            // startsWith on the full path narrows the siblings to the typed prefix, and the match
            // is case-sensitive.
            if(folder.isDirectory() && !folder.isHidden() && folder.toPath().toString().startsWith(startPath)) {
                // Outside MATLAB Online every visible folder is kept; in MATLAB Online only
                // folders PathPropertiesProvider accepts are kept.
                if(!Util.isMATLABOnline()
                        || (Util.isMATLABOnline() && PathPropertiesProvider.isAccessiblePath(folder.toPath()))) {
                    result.add(new AddressBarFileInfo(folder.toPath().toString(), folder.getName(), "", true));
                }
            }
        }

        return result;
    }

    /**
     * A failed listing is logged, and the reply still goes out with a null directory list.
     */
    private static void publishFolderList(final String location) {
        ArrayList<AddressBarFileInfo> foldersList = null;

        try {
            foldersList = getFoldersList(location);
        } catch (IOException e) {
            Log.logException(e);
        }

        ListFolderResponse folders = new ListFolderResponse(foldersList, location);
        AddressBarServiceMessage listFolderResponse = new AddressBarServiceMessage(LIST_FOLDER_RESPONSE, folders);
        messageService.publish(CHANNEL_NAME, listFolderResponse);
    }

    private static ArrayList<AddressBarFileInfo> getFoldersList(final String location) throws IOException {

        ArrayList<AddressBarFileInfo> foldersList = getFoldersInALocation(location);
        Collections.sort(foldersList, new NameSorter());

        return foldersList;
    }

    /**
     * Compares entries by display name through UIFileUtils. Every list published by this class is
     * sorted with it.
     */
    static final class NameSorter implements Comparator<AddressBarFileInfo> {
        @Override
        public int compare(AddressBarFileInfo o1, AddressBarFileInfo o2) {
            return UIFileUtils.compareFileNamesForDisplay(o1.getName(), o2.getName());
        }
    }

    /**
     * Publishes on the caller's channel, not CHANNEL_NAME. On Unix the children of "/" serve as
     * roots. On other platforms each existing file system root is listed, with its path used as
     * both location and name. In MATLAB Online only custom roots appear, and parentPath is always
     * "/".
     */
    public static void publishFoldersInRootLocation(final String channelName) {
        ArrayList<AddressBarFileInfo> foldersList = new ArrayList<AddressBarFileInfo>();
        String location = "";

        if (!Util.isMATLABOnline()) {
            if (PlatformInfo.isUnix()) {
                foldersList.addAll(getFoldersInALocation("/"));
            } else {
                final File[] fileSystemRoots = File.listRoots() != null ? File.listRoots() : new File[0];
                for (File dir : fileSystemRoots) {
                    if (dir.exists()) {
                        location = dir.toPath().toString();
                        String icon = PathPropertiesProvider.getLocationIcon(dir.toPath().toString(), true);
                        foldersList.add(new AddressBarFileInfo(location, dir.toPath().toString(), icon, true));
                    }
                }
            }
        }

        // Custom roots are merged before sorting, so they are interleaved with drives by name.
        foldersList.addAll(getCustomRoots());
        Collections.sort(foldersList, new NameSorter());

        final ListFolderResponse folders = new ListFolderResponse(foldersList, "/");

        AddressBarServiceMessage listRootFolderResponse = new AddressBarServiceMessage(LIST_ROOT_FOLDER_RESPONSE, folders);
        messageService.publish(channelName, listRootFolderResponse);
    }

    /**
     * Disabled sources are skipped. The location's string form serves as both the entry path and
     * the key for the icon lookup.
     */
    private static ArrayList<AddressBarFileInfo> getCustomRoots() {
        ArrayList<AddressBarFileInfo> customRoots = new ArrayList<>();
        Collection<AddressBarAPI> sources = PathPropertiesProvider.getCustomRoots();
        for (AddressBarAPI source : sources) {
            if (source.isEnabled()) {
                String icon = PathPropertiesProvider.getLocationIcon(source.getLocation().toString(), true);
                customRoots.add(new AddressBarFileInfo(source.getLocation().toString(), source.getDisplayName(), icon, true));
            }
        }
        return customRoots;
    }

    private static ArrayList<AddressBarFileInfo> getFoldersInALocation(final String location) {
        ArrayList<AddressBarFileInfo> foldersList = new ArrayList<AddressBarFileInfo>();

        // A missing or unreadable location gives no entries rather than an exception.
        final File[] listOfFolders = new File(location).listFiles() != null
                ? new File(location).listFiles()
                : new File[0];
        for(File folder : listOfFolders) {
            // Children must be directories and not hidden.
            if(folder.isDirectory() && !folder.isHidden()) {
                if(!Util.isMATLABOnline()
                        || (Util.isMATLABOnline() && PathPropertiesProvider.isAccessiblePath(folder.toPath()))) {
                    String icon = PathPropertiesProvider.getLocationIcon(folder.toPath().toString(), true);
                    foldersList.add(new AddressBarFileInfo(folder.toPath().toString(), folder.getName(), icon, true));
                }
            }
        }

        return foldersList;
    }

    /**
     * Every reply is sent in this envelope: identifier is one of the *_RESPONSE constants and data
     * is a ListFolderResponse.
     */
    private static class AddressBarServiceMessage {
        private String identifier;
        private Object data;

        public AddressBarServiceMessage(String identifier, Object data) {
            this.identifier = identifier;
            this.data = data;
        }
    }

    /**
     * parentPath echoes the requested location, or "/" for the root list.
     */
    private static class ListFolderResponse {
        ArrayList<AddressBarFileInfo> directories;
        String parentPath;

        public ListFolderResponse(ArrayList<AddressBarFileInfo> directories, String parentPath) {
            this.directories = directories;
            this.parentPath = parentPath;
        }
    }
}
