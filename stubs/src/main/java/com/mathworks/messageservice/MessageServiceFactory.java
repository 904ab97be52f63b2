// Plain stand-in for the host's message service: gives the one message service.
package com.mathworks.messageservice;

import com.mathworks.matlabserver.connector.api.Connector;

public final class MessageServiceFactory {
    private static final MessageService MESSAGE_SERVICE = new MessageService();

    private MessageServiceFactory() {}

    /**
     * @throws IllegalStateException while the connector is not running
     */
    public static MessageService getMessageService() {
        if (!Connector.isRunning()) {
            throw new IllegalStateException("The connector is not running.");
        }
        return MESSAGE_SERVICE;
    }
}
