/*
 * Holds the file-system entries an action should act on and gives them to an action manager as its
 * current input. Callers set the selection with setInput and a completion callback with
 * setRunnable before an action runs. When the action is reported as performed, that callback is
 * attached to the action's status. Listeners, context menus and a default component are not
 * supported here.
 */
package com.mathworks.filesystem_adapter;

import com.mathworks.matlab.api.explorer.ActionDefinition;
import com.mathworks.matlab.api.explorer.ActionInput;
import com.mathworks.matlab.api.explorer.ActionInputSource;
import com.mathworks.matlab.api.explorer.FileDecoration;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.matlab.api.explorer.Status;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * Java event handlers require an instance of input source along with an action manager.
 * This class serves as an input source for that action manager.
 */
public final class InputSource implements ActionInputSource {
    /**
     * Replaced whole by setInput and starts as an empty selection.
     */
    private ActionInput input;
    /**
     * Stays null until setRunnable is called, and is attached to the status of each performed
     * action.
     */
    private Runnable runnable;

    InputSource() {
        input = createInput(new ArrayList<>());
    }

    public JComponent getDefaultComponent() {
        return null;
    }

    public ActionInput getCurrentInput() {
        return input;
    }

    public ActionInput createInput(final List<FileSystemEntry> entries) {
        return new Input(entries);
    }

    public void notifyActionPerformed(final ActionDefinition definition, final Status status) {
        // Only the runnable set at this moment is attached, so setRunnable must be called before
        // the action is performed.
        status.addCompletionOrCancellationRunnable(runnable);
    }

    public void addInputChangeListener(final ChangeListener changeListener) {
    }

    public void removeInputChangeListener(final ChangeListener changeListener) {
    }

    public boolean prepareToShowContextMenu(final JComponent component, final MouseEvent mouseEvent) {
        return false;
    }

    public void setInput(final List<FileSystemEntry> newInput) {
        // Each call builds a fresh Input, so an ActionInput obtained earlier keeps the old
        // selection.
        input = createInput(newInput);
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    private class Input implements ActionInput {
        private final Collection<FileSystemEntry> entries;

        Input(final Collection<FileSystemEntry> entries) {
            // Copying detaches the selection from the caller's collection, so later changes to
            // that collection do not alter this input.
            this.entries = new ArrayList<>(entries);
        }

        public boolean isSearching() {
            return false;
        }

        public FileSystemEntry getLocation() {
            return null;
        }

        public List<FileSystemEntry> getSelection() {
            // Returns a new list on each call, so callers can change it without affecting this
            // input.
            return new ArrayList<>(this.entries);
        }

        public FileSystemEntry[] getSelectionArray() {
            return this.entries.toArray(new FileSystemEntry[this.entries.size()]);
        }

        public <T> T getDecoration(final FileSystemEntry entry, final FileDecoration<T> decoration) {
            throw new UnsupportedOperationException();
        }

        public JComponent getComponent() {
            return null;
        }
    }
}
