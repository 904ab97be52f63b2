package com.mathworks.filesystem_adapter.services.actiondataservice;

import com.mathworks.currentfolder.model.featureswitch.EmbeddedJsCfb;
import com.mathworks.matlab.api.explorer.ActionDefinition;
import com.mathworks.matlab.api.explorer.ActionInput;
import com.mathworks.matlab.api.explorer.ActionInputSource;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.matlab.api.explorer.Status;
import com.mathworks.mde.explorer.JavaScriptCurrentFolderInstance;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * The {@link ActionInputSource} instance backed by the actual selection values in Current Folder browser.
 */
public final class JSDActionInputSource implements ActionInputSource {

    /**
     * Holds the last input created; it is null until createInput is first called.
     */
    private ActionInput actionInput;

    @Override
    public JComponent getDefaultComponent()
    {
        if (EmbeddedJsCfb.isFeatureEnabled()) {
            return JavaScriptCurrentFolderInstance.getJSContainerPanel();
        } else {
            return null;
        }
    }

    @Override
    public boolean prepareToShowContextMenu(JComponent component, MouseEvent event)
    {
        // False means the source does not prepare the context menu itself.
        return false;
    }

    @Override
    public ActionInput getCurrentInput()
    {
        return actionInput;
    }

    @Override
    public ActionInput createInput(List<FileSystemEntry> entries)
    {
        // Replaces the current input each time, so getCurrentInput reflects the latest refresh.
        actionInput = new JSDActionInput(entries);
        return actionInput;
    }

    @Override
    public void addInputChangeListener(ChangeListener changeListener)
    {
        // This input source does not fire change events. It is the responsibility of the UI to inform the action
        // providers that input changed (e.g. selection).
    }

    @Override
    public void removeInputChangeListener(ChangeListener changeListener)
    {
        // This input source does not fire change events. It is the responsibility of the UI to inform the action
        // providers that input changed (e.g. selection).
    }

    @Override
    public void notifyActionPerformed(ActionDefinition actionDefinition, Status status)
    {
        // This input source does not fire change events. It is the responsibility of the UI to inform the action
        // providers that input changed (e.g. selection).
    }
}
