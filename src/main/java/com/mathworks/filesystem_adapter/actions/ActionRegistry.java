/*
 * Maps action names to factories that build the matching Action. Each constant overrides get with
 * the same five arguments and passes on only those its action needs. JSDActionManager selects a
 * constant by upper-casing the message's action string and calling valueOf.
 */
package com.mathworks.filesystem_adapter.actions;

import com.mathworks.filesystem_adapter.services.JSDActionInputSource;
import com.mathworks.messageservice.MessageService;
import com.mathworks.mlwidgets.explorer.model.actions.ActionManager;

import java.util.Map;

/**
 * The constant names are the message vocabulary. For example, "add_selected_folders_to_path"
 * selects ADD_SELECTED_FOLDERS_TO_PATH, so renaming a constant changes which text triggers it.
 */
public enum ActionRegistry {

  /**
   * RENAME, like PASTE, gets the message service and channel as well as the data.
   */
  RENAME() {
    @Override
    public Action get(MessageService messageService, String channelName, Map<String, Object> data,
        ActionManager javaActionManager, JSDActionInputSource inputSource) {
      return new RenameAction(messageService, channelName, data);
    }
  },

  CUT() {
    @Override
    public Action get(MessageService messageService, String channelName, Map<String, Object> data,
        ActionManager javaActionManager, JSDActionInputSource inputSource) {
      // CUT and COPY build their actions from the message data alone.
      return new CutAction(data);
    }
  },

  COPY() {
    @Override
    public Action get(MessageService messageService, String channelName, Map<String, Object> data,
        ActionManager javaActionManager, JSDActionInputSource inputSource) {
      return new CopyAction(data);
    }
  },

  PASTE() {
    @Override
    public Action get(MessageService messageService, String channelName, Map<String, Object> data,
        ActionManager javaActionManager, JSDActionInputSource inputSource) {
      return new PasteAction(messageService, channelName, data);
    }
  },

  /**
   * DELETE is the only entry that passes on all five arguments.
   */
  DELETE() {
    @Override
    public Action get(MessageService messageService, String channelName, Map<String, Object> data,
        ActionManager javaActionManager, JSDActionInputSource inputSource) {
      return new DeleteAction(messageService, channelName, data, javaActionManager, inputSource);
    }
  },

  /**
   * OPEN and the four path entries below receive the Java action manager and input source, but not
   * the message service.
   */
  OPEN() {
    @Override
    public Action get(MessageService messageService, String channelName, Map<String, Object> data,
        ActionManager javaActionManager, JSDActionInputSource inputSource) {
      return new OpenAction(data, javaActionManager, inputSource);
    }
  },

  ADD_SELECTED_FOLDERS_TO_PATH() {
    @Override
    public Action get(MessageService messageService, String channelName, Map<String, Object> data,
        ActionManager javaActionManager, JSDActionInputSource inputSource) {
      return new AddSelectedFoldersToPath(data, javaActionManager, inputSource);
    }
  },

  ADD_SELECTED_FOLDERS_RECURSIVE() {
    @Override
    public Action get(MessageService messageService, String channelName, Map<String, Object> data,
        ActionManager javaActionManager, JSDActionInputSource inputSource) {
      return new AddSelectedFoldersRecursivelyToPath(data, javaActionManager, inputSource);
    }
  },

  REMOVE_SELECTED_FOLDERS_FROM_PATH() {
    @Override
    public Action get(MessageService messageService, String channelName, Map<String, Object> data,
        ActionManager javaActionManager, JSDActionInputSource inputSource) {
      return new RemoveSelectedFoldersFromPath(data, javaActionManager, inputSource);
    }
  },

  REMOVE_SELECTED_FOLDERS_RECURSIVE() {
    @Override
    public Action get(MessageService messageService, String channelName, Map<String, Object> data,
        ActionManager javaActionManager, JSDActionInputSource inputSource) {
      return new RemoveSelectedFoldersRecursivelyFromPath(data, javaActionManager, inputSource);
    }
  };

  /**
   * Adding an action means adding a constant here whose action constructor accepts a subset of
   * these arguments.
   */
  abstract public Action get(MessageService messageService, String channelName, Map<String, Object> data,
      ActionManager javaActionManager, JSDActionInputSource inputSource);
}
