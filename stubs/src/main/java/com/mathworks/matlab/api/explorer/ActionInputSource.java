// Plain stand-in for the host's explorer API: where an action manager takes its input from.
package com.mathworks.matlab.api.explorer;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

public interface ActionInputSource {
    JComponent getDefaultComponent();

    ActionInput getCurrentInput();

    ActionInput createInput(List<FileSystemEntry> entries);

    void notifyActionPerformed(ActionDefinition definition, Status status);

    void addInputChangeListener(ChangeListener changeListener);

    void removeInputChangeListener(ChangeListener changeListener);

    boolean prepareToShowContextMenu(JComponent component, MouseEvent mouseEvent);
}
