// Plain stand-in for the host's Swing action, which has a name.
package com.mathworks.mwswing;

import javax.swing.AbstractAction;

public abstract class MJAbstractAction extends AbstractAction {
    protected MJAbstractAction(String name) {
        super(name);
    }

    public String getName() {
        return (String) getValue(NAME);
    }
}
