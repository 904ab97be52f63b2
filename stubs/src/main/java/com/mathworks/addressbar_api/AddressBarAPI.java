// Plain stand-in for the host's address bar plug-in interface: a custom root of the address bar.
package com.mathworks.addressbar_api;

import java.net.URL;
import java.nio.file.Path;

public interface AddressBarAPI {
    Path getLocation();

    String getDisplayName();

    String getId();

    URL getIcon();

    boolean hasIcon();

    boolean useIconForSubFolders();

    boolean isEnabled();
}
