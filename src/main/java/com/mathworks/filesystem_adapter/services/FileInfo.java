/*
 * Read view shared by file entries: location, name and directory flag.
 */
package com.mathworks.filesystem_adapter.services;

import org.jetbrains.annotations.NotNull;

public interface FileInfo {
  @NotNull
  String getLocation();

  @NotNull
  String getName();

  @NotNull
  boolean isDirectory();
}
