// Plain stand-in for the host's explorer API: an input that cuts and copies its selection.
package com.mathworks.matlab.api.explorer;

public interface CutCopyPasteActionDefinitions {
    void cut(ActionInput input);

    void copy(ActionInput input);
}
