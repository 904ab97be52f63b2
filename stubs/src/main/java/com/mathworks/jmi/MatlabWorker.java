// Plain stand-in for the host's engine interface: work on the host thread, then on the event
// dispatch thread.
package com.mathworks.jmi;

import com.mathworks.util.Log;
import com.mathworks.util.ThreadUtils;

import java.util.concurrent.ExecutorService;

import javax.swing.SwingUtilities;

public abstract class MatlabWorker<T> {
    private static final ExecutorService HOST_THREAD = ThreadUtils.newSingleDaemonThreadExecutor("HostThread");

    public abstract T runOnMatlabThread() throws Exception;

    public void runOnAWTEventDispatchThread(T result) {
    }

    protected void handleException(Exception e, boolean retry) {
        Log.logException(e);
    }

    public final void start() {
        HOST_THREAD.submit(() -> {
            try {
                T result = runOnMatlabThread();
                SwingUtilities.invokeLater(() -> runOnAWTEventDispatchThread(result));
            } catch (Exception e) {
                handleException(e, false);
            }
        });
    }
}
