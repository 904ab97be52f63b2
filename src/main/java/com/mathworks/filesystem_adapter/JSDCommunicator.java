/*
 * Links the file browser's action channel to the server side. The constructor sets both channel
 * names to one value and builds the subscriber. Once the connector is ready, it stores the message
 * service, creates the action manager and subscribes. It also starts the action data service and
 * the selection model that feeds it. Each received message goes to JSDActionManager.run, and
 * exceptions are dropped.
 */
package com.mathworks.filesystem_adapter;

import com.mathworks.filesystem_adapter.services.ClientJSSelectionModel;
import com.mathworks.filesystem_adapter.services.actiondataservice.ServerActionDataService;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.Subscriber;

/**
 * Communication layer to transport data between JSD (javascript domain) and MATLAB domain
 * Client-Service-Pub/Sub pattern is implemented here and a single object of type
 * MessageService is passed to ActionManager.
 */
public final class JSDCommunicator {

  private static final String CHANNEL_NAME = "/matlab/cfbActionsChannel";
  private static String channelPublish;
  private static String channelSubscribe;
  private static MessageService messageService;
  private static JSDCommunicator jsdCommunicator;
  private static Subscriber subscriber;
  private static ServerActionDataService actionService;
  private JSDActionManager jsdActionManager;

  /**
   * Channels must be set first, because the ready callback reads channelPublish and may run right
   * here when the connector is already running.
   */
  private JSDCommunicator() {
    setPublishAndSubscribeChannels();
    subscriber = getSubscriber();
    startActionMessageService();
    actionService = ServerActionDataService.start();
    ClientJSSelectionModel.start(actionService);
  }

  /**
   * Builds the communicator only once; repeated calls do nothing.
   */
  public static void initialize() {
    if (jsdCommunicator == null) {
      jsdCommunicator = new JSDCommunicator();
    }
  }

  private Subscriber getSubscriber() {
    return new Subscriber() {
      @Override
      public void handle(Message message) {
        try {
          // jsdActionManager is set in the ready callback before subscribe(), so it is never
          // null here.
          jsdActionManager.run(message);
        } catch (Exception e) {
          // failed actions are ignored
        }
      }
    };
  }

  private void startActionMessageService() {
    ConnectorFactory.runWhenReady(new Runnable() {
      @Override
      public void run() {
        // This runs only after ConnectorFactory has seen getMessageService succeed, so the static
        // field is filled before getMessageService() reads it below.
        setMessageService();
        jsdActionManager = JSDActionManager.initialize(getMessageService(), channelPublish);
        subscribe();
      }
    });
  }

  private void setMessageService() {
    messageService = MessageServiceFactory.getMessageService();
  }

  private MessageService getMessageService() {
    if (messageService == null) {
      // Fails fast if publish is used before the ready callback has stored the service.
      throw new IllegalStateException("There is no message service.");
    }
    return messageService;
  }

  private <T> void publish(T object) {
    getMessageService().publish(channelPublish, object);
  }

  private void subscribe() {
    messageService.subscribe(channelSubscribe, subscriber);
  }

  private String getChannelPublish() {
    return channelPublish;
  }

  /**
   * Protocol for communication
   */
  private void setPublishAndSubscribeChannels() {
    // Publishing and subscribing share the single channel name.
    channelPublish = CHANNEL_NAME;
    channelSubscribe = CHANNEL_NAME;
  }
}
