package com.mathworks.filesystem_adapter;

import com.mathworks.jmi.MatlabWorker;
import com.mathworks.matlabserver.connector.api.Connector;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.util.ThreadUtils;

import java.util.concurrent.ExecutorService;

/**
 * Factory for the shared connector.
 * <p>
 * Code that needs the message service should be run through {@link #runWhenReady(Runnable)},
 * which waits until the Connector is running.
 */
public final class ConnectorFactory {

    private enum ConnectorState {
        FAILED,
        NOT_STARTED,
        STARTING,
        RUNNING
    }

    // Wait for connector to be ready
    private static final ExecutorService FILE_SYSTEM_ADAPTER_THREAD = ThreadUtils.newSingleDaemonThreadExecutor("FileSystemAdapterThread");
    /**
     * Starts as NOT_STARTED, but the static initializer calls start(), so by first use the state
     * is STARTING or later. FAILED lets a later start() call try again.
     */
    private static volatile ConnectorState sConnectorState = ConnectorState.NOT_STARTED;

    static { start(); }

    /**
     * Explicitly start connector service, useful to start connector on application startup
     */
    static synchronized void start() {
        // Only a STARTING or RUNNING connector blocks a new attempt, so both NOT_STARTED and
        // FAILED start a fresh worker.
        if (!(sConnectorState.equals(ConnectorState.RUNNING)) && !(sConnectorState.equals(ConnectorState.STARTING))) {
            sConnectorState = ConnectorState.STARTING;
            new MatlabWorker<Object>() {
                @Override
                public Object runOnMatlabThread() throws Exception {
                    // Runs on the MATLAB thread. Its result is ignored below: any normal return
                    // marks the connector RUNNING.
                    Connector.ensureServiceOn();
                    return Connector.isRunning();
                }

                @Override
                public void runOnAWTEventDispatchThread(final Object o) {
                    // Written on the event dispatch thread without the class lock; the field is
                    // volatile, so isRunning() on other threads sees it.
                    sConnectorState = ConnectorState.RUNNING;
                }

                @Override
                protected void handleException(Exception e, boolean retry) {
                    // A failure here is not retried on its own; only another start() call moves
                    // the state out of FAILED.
                    sConnectorState = ConnectorState.FAILED;
                    super.handleException(e, retry);
                }
            }.start();
        }
    }

    public static String getConnectorURL(String session) {
        // Checked only when assertions are enabled. Otherwise the URL is requested whatever the
        // state.
        assert isRunning() : "Connector url does not exist because the connector is not running.";
        return Connector.getUrl(session);
    }

    static boolean isRunning() {
        // RUNNING alone is not enough. The message service must also be obtainable, and any
        // exception from it counts as not ready.
        if (!sConnectorState.equals(ConnectorState.RUNNING)) {
            return false;
        }
        try {
           MessageServiceFactory.getMessageService();
        } catch (Exception e) {
           return false;
        }
        return true;
    }

    /**
     * Execute the Runnable when the Connector is ready.
     *
     * @param runnable the code to run when the Connector becomes ready
     */
    public static void runWhenReady(final Runnable runnable) {
        // When ready, the runnable runs on the caller's thread. Otherwise it is retried on the
        // single adapter thread.
        if (isRunning()) {
            runnable.run();
        } else {
            // Each retry resubmits itself with no delay, so the adapter thread spins until the
            // connector is ready. If start stays FAILED it spins forever, and later tasks queue
            // behind it.
            FILE_SYSTEM_ADAPTER_THREAD.submit(new Runnable() {
                @Override
                public void run() {
                    runWhenReady(runnable);
                }
            });
        }
    }

}
