package com.mathworks.filesystem_adapter.services.filechooserservice;

import com.mathworks.matlabserver.connector.api.ConnectorLifecycle;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.Subscriber;

/**
 * A Simple MessageService that only provides the FileChooserService listener
 * component with backend-to-frontend messaging functionality.
 */
public class FileChooserService {

    /** Constant that holds the name of the channel used to subscribe to and publish messages. Used to provide MessageService functionality */
    private static final String channelName = "/matlab/fileChooserServicesChannel";

    private static MessageService messageService = MessageServiceFactory.getMessageService();

    /** Used to prevent the subscriber from being reinitialized and double handling duplicate messages. */
    private static boolean serviceStarted = false;

    /**
     * These exact strings are the message bodies published on channelName.
     */
    private static final String newFileChooserSelected = "newFileChooserSelected";
    private static final String oldFileChooserSelected = "oldFileChooserSelected";
    private static final String fileChooserServiceStarted = "fileChooserServiceStarted";


    /**
     * Returns an anonymous Subscriber implementation that ignores
     * incoming frontend messages.
     *
     * @return an anonymous Subscriber implementation.
     */
    private static Subscriber getSubscriber() {
        // Any incoming message on the channel is dropped; this subscriber handles nothing.
        return new Subscriber() {
            @Override
            public void handle(Message message) {
            }
        };
    }

    /**
     * Start the FileChooserService messaging mechanism for the file explorer.
     *
     */
    @ConnectorLifecycle(ConnectorLifecycle.Phase.CONNECTOR_STARTED)
    public static void start() {
        // The flag is set only after subscribing, so later calls skip subscribe and no second
        // subscriber is added.
        if (!serviceStarted) {
            messageService.subscribe(channelName, getSubscriber());
            serviceStarted = true;
        }
        // Runs on every call, so a repeated start() subscribes only once but announces the start
        // again each time.
        messageService.publish(channelName, fileChooserServiceStarted);
    }

    /**
     * Publishes on the same channel as start(), whether or not start() has run.
     */
    public static void switchToNewFileChooser() {
        MessageService messageService = MessageServiceFactory.getMessageService();
        messageService.publish(channelName, newFileChooserSelected);
    }

    public static void switchToOldFileChooser() {
        MessageService messageService = MessageServiceFactory.getMessageService();
        messageService.publish(channelName, oldFileChooserSelected);
    }


}
