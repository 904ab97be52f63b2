/*
 * Connects a JavaScript current-folder client to the desktop action framework over one
 * message-service channel. On the first incoming message it builds an ActionManager from an
 * extension registry chosen by a setting. It then dispatches on the message's "identifier".
 * "inputChanged" recomputes the action list on a single worker thread and publishes it as
 * "actionsUpdated". "executeAction" runs either a dynamic-action runnable captured by the last
 * refresh or the manager's configured action, then acknowledges on a per-request subchannel.
 * "menuCoordinates" opens a context menu at a point. Selection paths become file system entries
 * through the virtual file system, and the one instance is created lazily by start().
 */
package com.mathworks.filesystem_adapter.services.actiondataservice;

import com.mathworks.currentfolder.model.registry.ExtensionRegistryFactory;
import com.mathworks.matlab.api.explorer.ActionDefinition;
import com.mathworks.matlab.api.explorer.ActionInput;
import com.mathworks.matlab.api.explorer.ActionInputSource;
import com.mathworks.matlab.api.explorer.ExtensionRegistry;
import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.matlab.api.explorer.MenuSection;
import com.mathworks.matlabserver.connector.api.ConnectorLifecycle;
import com.mathworks.mde.explorer.VirtualFileSystemInstance;
import com.mathworks.messageservice.Message;
import com.mathworks.messageservice.MessageService;
import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.messageservice.Subscriber;
import com.mathworks.mlwidgets.explorer.model.actions.ActionConfigurationImpl;
import com.mathworks.mlwidgets.explorer.model.actions.ActionManager;
import com.mathworks.mlwidgets.explorer.model.actions.ApplicableChecker;
import com.mathworks.mlwidgets.explorer.model.vfs.VirtualFileSystem;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.services.settings.Setting;
import com.mathworks.services.settings.SettingNotFoundException;
import com.mathworks.services.settings.SettingPath;
import com.mathworks.services.settings.SettingTypeException;
import com.mathworks.util.Log;
import com.mathworks.util.ThreadUtils;

import java.awt.Point;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Action;
import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Listener to requests from JS, and executor of actions
 */
public class JSActionsSynchronizer
{
    /**
     * Requests arrive on this channel and action lists are published on it; execution
     * acknowledgements go to it plus "/" and the ack id, e.g. "/cfb/actionmanager/42" for ack id
     * "42".
     */
    private static final String CFB_ACTION_MANAGER_CHANNEL = "/cfb/actionmanager";
    /**
     * One daemon thread, so refreshes run one at a time in submission order and off the
     * message-delivery thread.
     */
    private static final ExecutorService SERVER_ACTION_DATA_SERVICE_THREAD = ThreadUtils.newSingleDaemonThreadExecutor("ServerActionDataServiceThread");
    /**
     * Singleton held by start(); creating it subscribes to the channel.
     */
    private static JSActionsSynchronizer jsActionsSynchronizer;

    private final JsActionIconsEncoder jsActionIconsEncoder;
    /**
     * Created by buildActionManager and shared by the manager and refreshActions, so inputs made
     * during a refresh become the source's current input.
     */
    private ActionInputSource inputSource;
    private ActionManager actionManagerForJsCfbActions;
    /**
     * Input built by the most recent refresh on the worker thread; labels, sections and enabled
     * states are computed against it.
     */
    private ActionInput actionInput;
    private final static MessageService messageService = MessageServiceFactory.getMessageService();
    /**
     * Maps dynamic action names to runnables that invoke them; refreshActions swaps in a new map
     * each pass, so only names from the latest refresh resolve.
     */
    private ConcurrentMap<String, Runnable> dynamicActionRunnables = new ConcurrentHashMap<>();
    /**
     * Running any of these ids changes clipboard or path state, so executeActionForSelection
     * follows it with a refresh that republishes enabled states.
     */
    private final static Set<String> STATE_CHANGING_ACTION_IDS = new HashSet<>(Arrays.asList(
            "cut-to-clipboard", "paste-from-clipboard", "copy-to-clipboard",
            "addSelectedToPath", "addSelectedToPathRecursive",
            "removeSelectedFromPath", "removeSelectedFromPathRecursive"));

    /**
     * Static flag that makes the action manager get built when the first message arrives rather
     * than in the constructor.
     */
    private static AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Private so instances come only through start(); the subscription is registered here, at
     * construction.
     */
    private JSActionsSynchronizer()
    {
        jsActionIconsEncoder = new JsActionIconsEncoder();

        Subscriber subscriber = new Subscriber()
        {
            @Override
            public void handle(Message message)
            {
                // Every branch below dereferences the action manager or the input source, so the
                // build has to happen before dispatch.
                if (!started.get())
                {
                    buildActionManager();
                    started.compareAndSet(false, true);
                }
                // The payload is a map; "identifier" selects the branch, and identifiers matching
                // none of the three are ignored.
                Map<String, Object> msg = (Map<String, Object>)message.getData();
                String identifier = (String)msg.get("identifier");
                if ("inputChanged".equals(identifier))
                {
                    Object[] rawSelection = (Object[])msg.get("input");
                    // A non-empty array is cast straight to String[], which needs its runtime type
                    // to be String[]; an empty one is replaced by a new empty String[].
                    String[] selectionPaths = rawSelection.length>0?(String[]) rawSelection:new String[0];
                    // Returns at once; the result reaches the client later as an "actionsUpdated"
                    // publish.
                    refreshActions(selectionPaths);
                }
                else if ("executeAction".equals(identifier))
                {
                    String ackID = (String)msg.get("ackID");
                    String id = (String)msg.get("actionId");
                    Object[] rawSelection = (Object[])msg.get("input");
                    String[] selectionPaths = rawSelection.length>0?(String[]) rawSelection:new String[0];
                    try
                    {
                        // Any exception from lookup or execution is caught below, so the client
                        // gets an ack either way: true on success, false on failure.
                        executeActionForSelection(id, selectionPaths);
                        messageService.publish(CFB_ACTION_MANAGER_CHANNEL + "/" + ackID, true);
                    }
                    catch (Exception ee)
                    {
                        messageService.publish(CFB_ACTION_MANAGER_CHANNEL + "/" + ackID, false);
                    }
                }
                else if ("menuCoordinates".equals(identifier))
                {
                    // Numbers arrive as Double and intValue truncates, e.g. x = 120.7 gives 120.
                    int x =  ((Double)msg.get("x")).intValue();
                    int y =  ((Double)msg.get("y")).intValue();
                    Point menuCoordinates =  new Point(x, y);

                    Object[] rawSelection = (Object[])msg.get("input");
                    String[] selectionPaths = rawSelection.length>0?(String[]) rawSelection:new String[0];
                    List<FileSystemEntry> entries = createFileSystemEntries(selectionPaths);
                    // Runs on the message-delivery thread, unlike refreshes.
                    actionManagerForJsCfbActions.openHeavyWeightContextMenu(menuCoordinates, entries);
                }
            }
        };
        messageService.subscribe(CFB_ACTION_MANAGER_CHANNEL, subscriber);
    }

    private void executeActionForSelection(final String actionId, final String[] selectionPaths)
    {
        // Dynamic ids come from the last refresh; a stale or unknown id falls through to the
        // action manager lookup. The map is read once, as a refresh may replace it at any time.
        Runnable runnable = dynamicActionRunnables.get(actionId);
        if (runnable != null)
        {
            runnable.run();
        }
        else
        {
            // Static actions run with a fresh JSDActionInput for the given paths, not with the
            // input cached by the last refresh.
            ActionDefinition actionDefinition = actionManagerForJsCfbActions.getActionDefinition(actionId);
            actionManagerForJsCfbActions.getConfiguration(actionDefinition).run(new JSDActionInput(createFileSystemEntries(selectionPaths)));

            // If the action changes clipboard or path state, refresh the actions
            if (STATE_CHANGING_ACTION_IDS.contains(actionId))
            {
                // Refreshes with the same selection, so after a copy the client receives a list
                // whose paste entry reflects the new clipboard.
                refreshActions(selectionPaths);
            }
        }
    }

    /**
     * Hook for the CONNECTOR_STARTED phase; it holds the class lock while delegating to start().
     */
    @ConnectorLifecycle(ConnectorLifecycle.Phase.CONNECTOR_STARTED)
    public static synchronized void startListening()
    {
        start();
    }

    /**
     * Creates the instance on the first call; later calls return the same one.
     */
    public static JSActionsSynchronizer start()
    {
        if (jsActionsSynchronizer == null)
        {
            jsActionsSynchronizer = new JSActionsSynchronizer();
        }
        return jsActionsSynchronizer;
    }

    /**
     * Reads the boolean IsJSCurrentFolderInstance under matlab/desktop/currentfolder. true selects
     * the JS current-folder registry. false, or a missing or mistyped setting (logged, leaving
     * false), selects the MATLAB Online registry. The manager is then built from that registry's
     * action providers and a new input source.
     */
    private void buildActionManager()
    {
        ExtensionRegistry extensionRegistry;
        Boolean isJsCurrentFolder = false;
        try
        {
            SettingPath currentFolderInstance = new SettingPath(new SettingPath(), new String[]{"matlab", "desktop", "currentfolder"});
            Setting setting = new Setting(currentFolderInstance, "IsJSCurrentFolderInstance");
            isJsCurrentFolder = (Boolean)setting.get();
        }
        catch (SettingNotFoundException | SettingTypeException e)
        {
            Log.logException(e);
        }
        if (isJsCurrentFolder)
        {

            extensionRegistry = ExtensionRegistryFactory.createJsCfbRegistry();
        }
        else
        {
            extensionRegistry = ExtensionRegistryFactory.createMatlabOnlineRegistry();
        }
        inputSource = new JSDActionInputSource();
        actionManagerForJsCfbActions = new ActionManager("JSDActionManagerAdapter", inputSource, extensionRegistry.getActionProviders(), new Object[0]);
    }

    /**
     * Refresh list of currently-available actions.
     */
    private void refreshActions(String[] selectionPaths)
    {
        // The selection array is captured by the task, and the calling thread does not wait for
        // it.
        SERVER_ACTION_DATA_SERVICE_THREAD.submit(new Runnable()
        {
            @Override
            public void run()
            {
                List<FileSystemEntry> entries = createFileSystemEntries(selectionPaths);

                actionInput = inputSource.createInput(entries);

                // One checker serves every action evaluated in this pass.
                ApplicableChecker applicableChecker = new ApplicableChecker();

                // update list of actions
                dynamicActionRunnables = new ConcurrentHashMap<>();
                List<JSActionDefinition> actions = new ArrayList<>();
                for (ActionDefinition actionDefinition : actionManagerForJsCfbActions.getActions())
                {
                    ActionConfigurationImpl config = actionManagerForJsCfbActions.getConfiguration(actionDefinition);

                    // These three ids are never sent to the client, and because continue comes
                    // first their providers' dynamic actions are skipped too.
                    if (actionDefinition.getId().equals("open-selection") || actionDefinition.getId().equals("extract-archive")
                                || actionDefinition.getId().equals("createZip"))
                    {
                        continue;
                    }

                    // Prefers the configuration's label for this input, then the definition's own
                    // label; otherwise null.
                    String label = getActionLabel(actionDefinition, config, actionInput);
                    // An input-specific section wins over the definition's default; null leaves
                    // the action unlisted, though its dynamic actions are still collected below.
                    MenuSection menuSection = config.getMenuSection(actionInput);
                    if (menuSection == null)
                    {
                        menuSection = actionDefinition.getMenuSection();
                    }

                    boolean enabled = config.isEnabled(applicableChecker, actionInput);

                    // Listed only with a section and when visible on the context menu; a visible
                    // but disabled action is still sent, with enabled false.
                    if (menuSection != null && config.isVisibleOnContextMenu(applicableChecker, actionInput))
                    {
                        Icon icon = actionDefinition.getIcon();
                        JSActionDefinition.Builder builder = JSActionDefinition.getBuilder(actionDefinition.getId(), label, menuSection, enabled, actionDefinition.supportsKeyBinding());
                        if (icon != null)
                        {
                            // Encoded once as a PNG data URI and cached by action id.
                            builder.icon(jsActionIconsEncoder.encodePngToBase64(actionDefinition.getId(), icon));
                        }
                        JSActionDefinition jsActionDefinition = builder.createJSActionDefinition();
                        actions.add(jsActionDefinition);
                    }
                    // Dynamic actions supplied by the action's provider
                    List dynamicActions = config.getDynamicActionsFromProvider(actionInput);
                    // The provider's list holds lists, each element of which is an
                    // MJAbstractAction.
                    if (dynamicActions != null)
                    {
                        for (Object dynamicAction : dynamicActions)
                        {

                            for (final MJAbstractAction action : (List<MJAbstractAction>) dynamicAction)
                            {
                                // The action's name serves as both id and label; a repeated name
                                // replaces the earlier runnable in the map, while both definitions
                                // stay in the list.
                                String id = action.getName();

                                // Dynamic actions take their parent's menu section and never
                                // report key-binding support.
                                JSActionDefinition.Builder builder = JSActionDefinition.getBuilder(id, action.getName(), menuSection, action.isEnabled(), false);
                                Icon icon = (Icon)action.getValue(Action.SMALL_ICON);
                                if (icon != null)
                                {
                                    builder.icon(jsActionIconsEncoder.encodePngToBase64(actionDefinition.getId(), icon));
                                }
                                JSActionDefinition jsActionDefinition = builder.createJSActionDefinition();
                                actions.add(jsActionDefinition);
                                // Executing this id from the client calls actionPerformed with a
                                // null event.
                                dynamicActionRunnables.put(id, new Runnable()
                                {
                                    public void run()
                                    {
                                        action.actionPerformed(null);
                                    }
                                });
                            }
                        }
                    }
                }
                // Publish the updated actions
                messageService.publish(CFB_ACTION_MANAGER_CHANNEL, new ActionsListMessage("actionsUpdated", selectionPaths, actions));
            }
        });
    }

    /**
     * Returns null when neither the configuration nor the definition supplies a label.
     */
    @Nullable
    private static String getActionLabel(@NotNull final ActionDefinition actionDefinition,
                                         ActionConfigurationImpl actionConfiguration, @NotNull final ActionInput input)
    {
        if (actionConfiguration.getLabel(input) != null)
        {
            return actionConfiguration.getLabel(input);
        }
        else if (actionDefinition.getLabel() != null)
        {
            return actionDefinition.getLabel();
        }
        else
        {
            return null;
        }
    }

    /**
     * Resolves each path through the virtual file system. Paths that raise FileNotFoundException
     * are dropped silently; other IOExceptions are logged and dropped. The list can be shorter
     * than the input, and empty input gives an empty list.
     */
    @NotNull
    private List<FileSystemEntry> createFileSystemEntries(String[] selectionPaths)
    {
        List<FileSystemEntry> entries = new ArrayList<>();
        final VirtualFileSystem vfs = VirtualFileSystemInstance.getInstance();
        // create entries
        for (String path : selectionPaths)
        {
            FileLocation loc = new FileLocation(path);
            try
            {
                entries.add(vfs.getEntry(loc));
            }
            catch (FileNotFoundException e)
            {
                // skip
            }
            catch (IOException e)
            {
                Log.logException(e);
            }
        }
        return entries;
    }

    /**
     * Payload for "actionsUpdated": the identifier, the selection paths the list was computed for,
     * and the action definitions in evaluation order.
     */
    private class ActionsListMessage
    {

        private final String identifier;
        private final List<JSActionDefinition> actions;
        private final String[] input;


        private ActionsListMessage(String identifier, String[] input, List<JSActionDefinition> actions)
        {
            this.identifier = identifier;
            this.input = input;
            this.actions = actions;
        }
    }
}
