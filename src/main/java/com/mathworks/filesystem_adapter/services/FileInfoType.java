/*
 * Selects which FileInfo implementation FileInfoFactory builds for a path.
 */
package com.mathworks.filesystem_adapter.services;

public enum FileInfoType {
  ADDRESS_BAR,
  CURRENT_FOLDER,
  DEFAULT
}
