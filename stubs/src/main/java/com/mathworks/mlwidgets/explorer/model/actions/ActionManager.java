// Plain stand-in for the host's action framework: runs the registry's actions on an input.
package com.mathworks.mlwidgets.explorer.model.actions;

import com.mathworks.matlab.api.explorer.ActionDefinition;
import com.mathworks.matlab.api.explorer.ActionInput;
import com.mathworks.matlab.api.explorer.ActionInputSource;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.matlab.api.explorer.Status;
import com.mathworks.util.Log;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class ActionManager {
    private final String name;
    private final ActionInputSource source;
    private final List<ActionConfigurationImpl> configurations;

    public ActionManager(String name, ActionInputSource source, List<ActionConfigurationImpl> providers) {
        this.name = name;
        this.source = source;
        this.configurations = new ArrayList<>(providers);
    }

    public ActionManager(String name, ActionInputSource source, List<ActionConfigurationImpl> providers, Object[] options) {
        this(name, source, providers);
    }

    public List<ActionDefinition> getActions() {
        return configurations.stream().map(ActionConfigurationImpl::getDefinition).collect(Collectors.toList());
    }

    /**
     * @return null for an id that the registry does not have
     */
    public ActionDefinition getActionDefinition(String id) {
        return getActions().stream().filter(definition -> definition.getId().equals(id)).findFirst().orElse(null);
    }

    /**
     * @return null for a definition that the registry does not have
     */
    public ActionConfigurationImpl getConfiguration(ActionDefinition definition) {
        return configurations.stream().filter(c -> c.getDefinition() == definition).findFirst().orElse(null);
    }

    /**
     * Runs the action on the source's current input (one made from the files when the source has
     * none), tells the source, then completes the action's status.
     */
    public void run(String id, List<FileSystemEntry> files) {
        ActionDefinition definition = getActionDefinition(id);
        ActionInput input = source.getCurrentInput() != null ? source.getCurrentInput() : source.createInput(files);
        getConfiguration(definition).run(input);
        Status status = new Status();
        source.notifyActionPerformed(definition, status);
        status.complete();
    }

    /**
     * Shows the host's context menu of the actions shown for the entries.
     */
    public void openHeavyWeightContextMenu(Point point, List<FileSystemEntry> entries) {
        ActionInput input = source.createInput(entries);
        ApplicableChecker checker = new ApplicableChecker();
        String labels = configurations.stream()
                .filter(c -> c.isVisibleOnContextMenu(checker, input))
                .map(c -> c.getDefinition().getLabel())
                .collect(Collectors.joining(", "));
        Log.log("Context menu of " + name + " at (" + point.x + ", " + point.y + "): " + labels);
    }
}
