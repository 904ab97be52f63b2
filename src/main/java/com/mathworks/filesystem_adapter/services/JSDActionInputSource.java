package com.mathworks.filesystem_adapter.services;

import com.mathworks.matlab.api.explorer.ActionDefinition;
import com.mathworks.matlab.api.explorer.ActionInput;
import com.mathworks.matlab.api.explorer.ActionInputSource;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.matlab.api.explorer.Status;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * Provides selection and context information to the action dispatcher.
 */
public final class JSDActionInputSource implements ActionInputSource {

    /**
     * Null until setRunnable is called; notifyActionPerformed passes whatever value is current.
     */
    private Runnable runnable;
    /**
     * Holds the input most recently built by createInput, and null before the first call.
     */
    private ActionInput actionInput;

    @Override
    public JComponent getDefaultComponent() {
        return null;
    }


    @Override
    public ActionInput getCurrentInput() {
        return actionInput;
    }


    @Override
    public ActionInput createInput(List<FileSystemEntry> list) {
        // Each call replaces the current input, so getCurrentInput always reflects the last
        // selection given.
        actionInput = new JSDActionInput(list);
        return actionInput;
    }


    /**
     * Listeners are ignored, because input changes only through createInput and nothing is
     * notified.
     */
    @Override
    public void addInputChangeListener(ChangeListener changeListener) {
    }


    @Override
    public void removeInputChangeListener(ChangeListener changeListener) {
    }


    @Override
    public boolean prepareToShowContextMenu(JComponent jComponent, MouseEvent mouseEvent) {
        // Returning false means no context menu is shown from this source.
        return false;
    }


    // Registers the callback to run after an action completes or is cancelled.
    @Override
    public void notifyActionPerformed(ActionDefinition actionDefinition, Status status) {
        // The runnable is read when the action is reported, so a later setRunnable does not affect
        // statuses already registered.
        status.addCompletionOrCancellationRunnable(runnable);
    }

    // Sets the callback that is run after an action completes or is cancelled.
    public void setRunnable(final Runnable runnable) {
        this.runnable = runnable;
    }
}
