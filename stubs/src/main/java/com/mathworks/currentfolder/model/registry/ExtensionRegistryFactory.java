// Plain stand-in for the host's registries: each is the one plain registry of the host's actions.
package com.mathworks.currentfolder.model.registry;

import com.mathworks.matlab.api.explorer.ExtensionRegistry;
import com.mathworks.mlwidgets.explorer.model.ExplorerExtensionRegistry;

public final class ExtensionRegistryFactory {
    private ExtensionRegistryFactory() {}

    public static ExtensionRegistry createMatlabOnlineRegistry() {
        return ExplorerExtensionRegistry.getInstance();
    }

    public static ExtensionRegistry createJsCfbRegistry() {
        return ExplorerExtensionRegistry.getInstance();
    }
}
