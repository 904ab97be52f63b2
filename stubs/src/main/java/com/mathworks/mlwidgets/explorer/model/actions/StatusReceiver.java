// Plain stand-in for the host's action framework: told when a long action finishes.
package com.mathworks.mlwidgets.explorer.model.actions;

import com.mathworks.matlab.api.explorer.Status;

public class StatusReceiver<T> {
    private final Status status;

    public StatusReceiver(Status status) {
        this.status = status;
    }

    public void finished() {
        status.complete();
    }
}
