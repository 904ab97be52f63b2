/*
 * Answers file-name validation requests that arrive on one message channel. When the connector
 * starts, start() subscribes a handler to that channel. For each request message, the handler
 * publishes the platform's invalid-character rules back on the same channel. The messageService
 * field is set during start and read when publishing, so replies depend on start() having run
 * first.
 */
package com.mathworks.filesystem_adapter.services.validationService;

import com.mathworks.fileutils.UIFileUtils;
import com.mathworks.matlabserver.connector.api.ConnectorLifecycle;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.util.PlatformInfo;

import java.util.Map;

public final class ValidationService {
    private static final String CHANNEL_NAME = "/matlab/cfbValidationServiceChannel";
    private static MessageService messageService;
    private static final String GET_INVALID_CHARACTERS_REQ = "getInvalidCharactersReq";
    private static final String GET_INVALID_CHARACTERS_RES = "getInvalidCharactersRes";
    /**
     * Set only after startService returns, so if subscribing throws, a later start() call tries
     * again.
     */
    private static boolean serviceStarted = false;
    
    private static void startService() {
        // Just delegate directly to the MessageService
        messageService = MessageServiceFactory.getMessageService();
        messageService.subscribe(CHANNEL_NAME, getSubscriber());
    }

    @ConnectorLifecycle(ConnectorLifecycle.Phase.CONNECTOR_STARTED)
    public static synchronized void start() {
        // Both methods lock the class, so concurrent connector-start calls subscribe at most once.
        if (!isStarted()) {
            startService();

            serviceStarted = true;
        }
    }

    private static synchronized boolean isStarted() {
        return serviceStarted;
    }

    private static void publishInvalidCharacters() {
        boolean isUnix = PlatformInfo.isUnix();
        String validationExpression = UIFileUtils.getInvalidCharacters();
        String startingInvalidCharacters = UIFileUtils.getInvalidStartingCharacters();
        String errorMessage = UIFileUtils.getErrorMessageForFileNameWithInvalidCharacters();
        // The character rules, error text and platform flag are read from UIFileUtils and
        // PlatformInfo on every request, not cached.
        InValidCharactersRes invalidCharactersRes = new InValidCharactersRes ( errorMessage, validationExpression, startingInvalidCharacters, isUnix);
        // The identifier separates this reply from request messages, because both share the same
        // channel.
        ValidationResponse response = new ValidationResponse(GET_INVALID_CHARACTERS_RES, invalidCharactersRes);
        messageService.publish(CHANNEL_NAME, response);
    }

    private static Subscriber getSubscriber() {
        return new Subscriber() {
            public void handle (Message message) {
                Map<String, Object> data = getData(message);
                // The payload must be a Map, and any "request" value must be a String. Otherwise
                // the casts throw a ClassCastException inside the handler.
                String clientRequest = (String) data.get("request");
                // A message without a "request" entry, such as a response, is skipped.
                if (GET_INVALID_CHARACTERS_REQ.equals(clientRequest)) {
                    publishInvalidCharacters();
                }
            }

            private Map<String, Object> getData(Message message) {
                return (Map<String, Object>) message.getData();
            }
        };
    }

    private static class ValidationResponse {
        private String identifier;
        private Object data;

        public ValidationResponse(String identifier, Object data) {
            this.identifier = identifier;
            this.data = data;
        }
    }

    /**
     * Carries the raw UIFileUtils strings unchanged. The isUnix flag records whether the server is
     * on Unix when the reply is built.
     */
    private static class InValidCharactersRes {
        String errorMessage;
        String invalidCharacters;
        String invalidStartingCharacters;
        boolean isUnix;

        public InValidCharactersRes(String eMessage, String invChars, String invStartingChars, boolean unixFlag) {
            this.errorMessage = eMessage;
            this.invalidCharacters = invChars;
            this.invalidStartingCharacters = invStartingChars;
            this.isUnix = unixFlag;
        }
    }
}
