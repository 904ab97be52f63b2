/*
 * Holds one address-bar entry (path, display name, icon key and directory flag) and exposes it
 * through FileInfo.
 */
package com.mathworks.filesystem_adapter.services;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public class AddressBarFileInfo implements FileInfo {
  private String location;
  private String name;
  private String icon;
  private boolean isDirectory;

  /**
   * Ignores the path, leaving all string fields null and isDirectory false. FileInfoFactory uses
   * this constructor for ADDRESS_BAR.
   */
  public AddressBarFileInfo(Path path) {}

  public AddressBarFileInfo(String path, String name, String icon, boolean isDirectory) {
    this.location = path;
    this.name = name;
    this.icon = icon;
    this.isDirectory = isDirectory;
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
    return this.isDirectory;
  }

  @NotNull
  public String getIcon() {
    return this.icon;
  }

}
