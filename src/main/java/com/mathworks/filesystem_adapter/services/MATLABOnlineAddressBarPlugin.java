/*
 * Address bar plugin that offers the signed-in user's home directory as a root named "MATLAB
 * Drive". isEnabled fetches the UserManager into a static field, and getLocation reads that field,
 * so isEnabled must run before getLocation.
 */
package com.mathworks.filesystem_adapter.services;

import com.mathworks.addressbar_api.AddressBarAPI;
import com.mathworks.matlab.environment.context.Util;
import com.mathworks.matlabserver.internalservices.workersecurity.UserManager;
import com.mathworks.matlabserver.workercommon.client.ClientServiceRegistryFactory;

import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;

/**
 * Addressbar plugin that shows the MATLAB Drive root folder in the Custom Addressbar drop-down.
 */
public class MATLABOnlineAddressBarPlugin implements AddressBarAPI {

    /**
     * Starts as an empty path and is replaced on each getLocation call.
     */
    private static Path fLocation = Paths.get("");
    private static UserManager userManager;

    @NotNull
    @Override
    public Path getLocation() {
        // Uses the UserManager stored by the most recent isEnabled call and recomputes the path on
        // every call.
        fLocation = Paths.get(userManager.getUserHomeDir());
        return fLocation;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        return "MATLAB Drive";
    }

    @NotNull
    public String getId() {
        return "id-matlabdrive-addressbar-plugin";
    }

    @NotNull
    public URL getIcon() {
        // The resource name is relative, so it resolves inside this class's package.
        return MATLABOnlineAddressBarPlugin.class.getResource("resources/folder16x16.png");
    }

    public boolean hasIcon() {
        return true;
    }

    public boolean useIconForSubFolders() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        userManager = ClientServiceRegistryFactory.getClientServiceRegistryFacade().getUserManager();
        // Enabled only in MATLAB Online with a known home directory; the null check on userManager
        // comes first so getUserHomeDir is never called on null.
        return Util.isMATLABOnline() && userManager != null && userManager.getUserHomeDir() != null;
    }
}
