// Plain stand-in for the host's file browser: the panel that would hold an embedded browser.
package com.mathworks.mde.explorer;

import javax.swing.JComponent;
import javax.swing.JPanel;

public final class JavaScriptCurrentFolderInstance {
    private static final JPanel PANEL = new JPanel();

    private JavaScriptCurrentFolderInstance() {}

    public static JComponent getJSContainerPanel() {
        return PANEL;
    }
}
