// Plain stand-in for the host's explorer API: the registry of the host's actions.
package com.mathworks.matlab.api.explorer;

import com.mathworks.mlwidgets.explorer.model.actions.ActionConfigurationImpl;

import java.util.List;

public interface ExtensionRegistry {
    List<ActionConfigurationImpl> getActionProviders();
}
