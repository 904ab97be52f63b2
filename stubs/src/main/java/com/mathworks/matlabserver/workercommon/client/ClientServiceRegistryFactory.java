// Plain stand-in for the host's client service registry, which hands out the user manager.
package com.mathworks.matlabserver.workercommon.client;

import com.mathworks.matlabserver.internalservices.workersecurity.UserManager;

public final class ClientServiceRegistryFactory {
    private static final ClientServiceRegistryFactory FACADE = new ClientServiceRegistryFactory();
    private final UserManager userManager = new UserManager();

    private ClientServiceRegistryFactory() {}

    public static ClientServiceRegistryFactory getClientServiceRegistryFacade() {
        return FACADE;
    }

    public UserManager getUserManager() {
        return userManager;
    }
}
