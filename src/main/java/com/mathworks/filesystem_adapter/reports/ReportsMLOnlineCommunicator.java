/*
 * Starts the server side of report actions in MATLAB Online. When the connector starts, a
 * subscriber on the reports channel waits for a "startServerSide" message, which creates the
 * single communicator instance. Its constructor, on a daemon thread, builds the action manager and
 * adds a second subscriber on the same channel that hands every message to that manager, so both
 * subscribers see all channel messages.
 */
package com.mathworks.filesystem_adapter.reports;

import com.mathworks.matlabserver.connector.api.ConnectorLifecycle;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.util.DaemonThreadFactory;
import com.mathworks.util.Log;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ReportsMLOnlineCommunicator {
    private static final String CHANNEL_NAME =  "/matlab/currentfolder/reports/actions";
    private static final MessageService messageService = MessageServiceFactory.getMessageService();
    private static ReportsMLOnlineCommunicator reportsCommunicator;

    private ReportsMLOnlineActionManager reportsActionManager;

    private ReportsMLOnlineCommunicator() {
        startActionMessageService();
    }

    @ConnectorLifecycle(ConnectorLifecycle.Phase.CONNECTOR_STARTED)
    public static void startListening() {
        messageService.subscribe(CHANNEL_NAME, new Subscriber() {
            public void handle(Message message) {
                Map<String, Object> actionData = (Map<String, Object>) message.getData();
                String action = (String) actionData.get("action");

                if ("startServerSide".equals(action)) {
                    start();
                }
            }
        });
    }

    public static void start() {
        // Only the first call creates the instance; later "startServerSide" messages do nothing
        // here.
        if (reportsCommunicator == null) {
            reportsCommunicator = new ReportsMLOnlineCommunicator();
        }
    }

    private Subscriber getSubscriber() {
        return new Subscriber() {
            public void handle(Message message) {
                try {
                    // Every channel message arrives here, including "startServerSide" ones, which
                    // run rejects by throwing; all such exceptions are dropped without logging.
                    reportsActionManager.run(message);
                } catch (Exception e) {
                    // Do Nothing
                }
            }
        } ;
    }

    private void startActionMessageService() {
        ExecutorService executorService = Executors.newSingleThreadExecutor(new DaemonThreadFactory(getClass().getName()));
        executorService.submit(new Runnable() {
            public void run() {
                try {
                    // The manager is built before subscribing, so the subscriber never runs with a
                    // null manager.
                    reportsActionManager = new ReportsMLOnlineActionManager();
                    messageService.subscribe(CHANNEL_NAME, getSubscriber());
                } catch (Exception e) {
                    Log.logException(e);
                }
            }
        });
        // Shutdown only refuses new tasks; the submitted setup still runs, after which the daemon
        // thread ends.
        executorService.shutdown();
    }
}
