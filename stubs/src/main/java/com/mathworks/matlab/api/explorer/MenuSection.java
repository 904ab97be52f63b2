// Plain stand-in for the host's explorer API: the context menu sections of the host's actions.
package com.mathworks.matlab.api.explorer;

public enum MenuSection {
    OPEN,
    NEW,
    CLIPBOARD,
    FILE,
    PATH,
    REPORTS
}
