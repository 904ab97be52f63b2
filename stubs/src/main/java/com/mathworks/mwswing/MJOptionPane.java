// Plain stand-in for the host's option pane: Swing's own.
package com.mathworks.mwswing;

import javax.swing.JOptionPane;

public class MJOptionPane extends JOptionPane {
}
