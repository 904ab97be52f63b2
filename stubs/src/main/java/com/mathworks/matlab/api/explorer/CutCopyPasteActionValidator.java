// Plain stand-in for the host's explorer API: an input that says whether it can cut, copy or paste.
package com.mathworks.matlab.api.explorer;

public interface CutCopyPasteActionValidator {
    boolean canCut();

    boolean canCopy();

    boolean canPaste();
}
