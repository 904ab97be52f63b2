/*
 * Chooses the FileInfo implementation for a path by type. DEFAULT, and any value not listed,
 * builds a DefaultFileInfo.
 */
package com.mathworks.filesystem_adapter.services;

import com.mathworks.filesystem_adapter.services.filedataservice.DefaultFileInfo;

import java.nio.file.Path;

public class FileInfoFactory {
  public static FileInfo createFileInfo(Path path, FileInfoType fileType) {
    switch (fileType) {
      case CURRENT_FOLDER: return new CurrentFolderInfo(path);
      case ADDRESS_BAR: return new AddressBarFileInfo(path);
      default: return new DefaultFileInfo(path);
    }
  }
}
