/*
 * Describes the current folder, including its location, name, directory flag, platform separator
 * and writability under "canWrite". A root gets an empty location and its whole path as name. Any
 * other path gets its parent with a trailing separator as location and its last component as name.
 */
package com.mathworks.filesystem_adapter.services;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Name, location and permissions of the current folder
 */
public class CurrentFolderInfo implements FileInfo {
  private final boolean isDirectory;
  private final String separator;
  private String name;
  private String location;
  private HashMap<String, Boolean> filePermissions = new HashMap<String, Boolean>();

  public CurrentFolderInfo(Path path) {
    // For example, "/home/u/work" gives location "/home/u/" and name "work", while "/" gives
    // location "" and name "/".
    if (isRoot(path)) {
      location = "";
      name = path.toString();
    } else {
      location = getLocation(path);
      name = path.getFileName().toString();
    }

    isDirectory = Files.isDirectory(path);
    separator = getSeparator();
    filePermissions.put("canWrite", path.toFile().canWrite());
  }

  @Override
  @NotNull
  public String getLocation() {
    return location;
  }

  @Override
  @NotNull
  public String getName() {
    return name;
  }

  @Override
  @NotNull
  public boolean isDirectory() {
    return isDirectory;
  }

  public String getSeparator() {
    return File.separator;
  }

  private boolean isRoot(Path path) {
    return path.getParent() == null;
  }

  private String getLocation(Path path) {
    String location;
    // A top-level folder's parent, such as "/" or "C:\", already ends in the separator, so "/home"
    // gives "/" and not "//".
    if (!path.getParent().toString().endsWith(File.separator)) {
      location = path.getParent().toString() + File.separator;
    } else {
      location = path.getParent().toString();
    }
    return location;
  }
}
