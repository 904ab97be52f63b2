/*
 * Turns an incoming client message into an explorer action and performs it. The one shared
 * instance is created by initialize, and its constructor builds a Java ActionManager over a new
 * JSDActionInputSource and the registry's action providers, storing both in static fields. run
 * reads the message data as a map, upper-cases its "action" value, looks that name up in
 * ActionRegistry, and performs the resulting action.
 */
package com.mathworks.filesystem_adapter;

import com.mathworks.filesystem_adapter.actions.ActionRegistry;
import com.mathworks.filesystem_adapter.services.JSDActionInputSource;
import com.mathworks.matlab.api.explorer.ExtensionRegistry;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageService;
import com.mathworks.mlwidgets.explorer.model.ExplorerExtensionRegistry;
import com.mathworks.mlwidgets.explorer.model.actions.ActionManager;

import java.util.Map;

public final class JSDActionManager {

  private static final String JAVASCRIPT_MESSAGE_FIELD_NAME_FOR_ACTION_IDENTIFIER = "action";

  private static JSDActionInputSource inputSource;
  private static ActionManager javaActionManager;
  private final MessageService messageService;
  private final String channelName;
  private static JSDActionManager jsdActionManager;

  JSDActionManager(MessageService messageService, String channelName) {
    this.messageService = messageService;
    this.channelName = channelName;
    this.buildActionManager();
  }

  /**
   * Returns the shared instance. The arguments matter only on the first call; later calls return
   * the existing manager unchanged.
   */
  static JSDActionManager initialize(MessageService messageService, String channelName) {
    if (jsdActionManager == null) {
      jsdActionManager = new JSDActionManager(messageService, channelName);
    }
    return jsdActionManager;
  }

  private void buildActionManager() {
    ExtensionRegistry registry = ExplorerExtensionRegistry.getInstance();
    inputSource = new JSDActionInputSource();
    javaActionManager = new ActionManager(
        "JSDActionManagerAdapter",
        inputSource,
        registry.getActionProviders(),
        new Object[0]);
  }

  /**
   * Build and run action from message
   */
  void run(Message message) throws Exception {
    Map<String, Object> input = getReceivedMessageData(message);
    // For example, action "rename" resolves to RENAME. An unknown name makes valueOf throw
    // IllegalArgumentException, and a missing field causes a NullPointerException; both propagate
    // to the caller.
    ActionRegistry
        .valueOf(((String) input.get(JAVASCRIPT_MESSAGE_FIELD_NAME_FOR_ACTION_IDENTIFIER)).toUpperCase())
        .get(messageService, channelName, input, javaActionManager, inputSource).perform();
  }

  Map<String, Object> getReceivedMessageData(Message message) {
    return (Map<String, Object>) message.getData();
  }
}
