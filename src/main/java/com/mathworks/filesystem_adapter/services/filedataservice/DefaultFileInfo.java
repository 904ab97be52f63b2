/*
 * Captures a snapshot of one path when constructed: name, parent and location strings,
 * modification time, size, directory flag, writability, a type string and, for folders, whether
 * they have any entries. Nothing is read again later, so the getters report the state at
 * construction time.
 */
package com.mathworks.filesystem_adapter.services.filedataservice;

import com.mathworks.filesystem_adapter.services.FileInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;

import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Stores the relevant information about a file or folder.
 *
 * Exposes the main elements via the correct getters.
 *
 */
public class DefaultFileInfo implements FileInfo {

    private String location;
    private String name;
    private boolean isDirectory;
    private boolean hasChildren = false;
    private String path;
    private String separator;
    private long modifiedUtc;
    private long size;
    private HashMap<String, Boolean> filePermissions = new HashMap<>();
    private String type;
    private String parent;

    /**
     *
     * @param path Path of the file, folder or link
     */
    public DefaultFileInfo (Path path) {

        this.path = path.toString();
        separator = FileSystems.getDefault().getSeparator();

        // A path with no parent, such as a filesystem root or a bare relative name like "foo",
        // uses its full string as its name and gets an empty parent and location.
        if (isRoot(path)) {
            this.name = path.toString();
            this.parent = "";
            this.location = "";
        } else {
            this.name = path.getFileName().toString();
            this.parent = path.getParent().toString();
            this.location = getLocation(parent);
        }

        BasicFileAttributes basicFileAttributes = null;
        try {
            basicFileAttributes = Files.readAttributes(path, BasicFileAttributes.class);
        } catch (IOException e) {
        }

        if (basicFileAttributes != null) {
            this.modifiedUtc = basicFileAttributes.lastModifiedTime().toMillis();
            this.size = basicFileAttributes.size();
            this.isDirectory = basicFileAttributes.isDirectory();
        }

        type = "";
        this.filePermissions.put("canWrite", path.toFile().canWrite());
        if (this.isDirectory) {
            type = "folder";

            try(DirectoryStream<Path> children = Files.newDirectoryStream(path)) {
                // Only the first entry is fetched, and hidden entries count. A folder holding only
                // hidden files therefore has children here, even though
                // FileDataService.getChildren lists none for it.
                this.hasChildren = children.iterator().hasNext();
            } catch (IOException e) {
            }
        } else {
            // The extension comes without the dot: report.txt gives "txt", and a name with no dot
            // gives an empty string.
            type = FilenameUtils.getExtension(path.toString());
        }
    }

    @NotNull
    @Override
    public String getLocation() {
        return this.location;
    }

    @NotNull
    @Override
    public String getName() {
        return this.name;
    }

    @NotNull
    @Override
    public boolean isDirectory() {
        return this.isDirectory;
    }

    public boolean hasChildren() {
        return this.hasChildren;
    }

    private boolean isRoot(Path path) {
        return path.getParent() == null;
    }

    private String getLocation(String parent) {
        String location;
        // Adds a trailing separator only when it is missing. For example, parent /home/u gives
        // /home/u/, while parent / stays /.
        if (!parent.endsWith(File.separator)) {
            location = parent  + File.separator;
        } else {
            location = parent;
        }
        return location;
    }
}
