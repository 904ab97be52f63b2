/*
 * Publishes the file browser's context-menu actions into a server-side peer model under one
 * namespace, and runs an action when the JavaScript side fires a peer event on its node. The
 * constructor builds an ActionManager from the explorer's registered action providers, then blocks
 * until the connector is ready and the peer model is set up. On a single background thread,
 * refreshActions destroys every action node, builds an action input from the given entries and
 * adds one node per visible action. ActionsPeerModelListener puts observers on the root and on
 * each added node, and its peer-event observer runs the matching action against the input from the
 * latest refresh.
 */
package com.mathworks.filesystem_adapter.services.actiondataservice;

import com.mathworks.filesystem_adapter.ConnectorFactory;
import com.mathworks.filesystem_adapter.services.JSDActionInput;
import com.mathworks.filesystem_adapter.services.JSDActionInputSource;
import com.mathworks.matlab.api.explorer.ActionDefinition;
import com.mathworks.matlab.api.explorer.ExtensionRegistry;
import com.mathworks.matlab.api.explorer.FileSystemEntry;
import com.mathworks.matlab.api.explorer.MenuSection;
import com.mathworks.mlwidgets.explorer.model.ExplorerExtensionRegistry;
import com.mathworks.mlwidgets.explorer.model.actions.ActionConfigurationImpl;
import com.mathworks.mlwidgets.explorer.model.actions.ActionManager;
import com.mathworks.mlwidgets.explorer.model.actions.ApplicableChecker;
import com.mathworks.peermodel.PeerModelManager;
import com.mathworks.peermodel.PeerModelManagers;
import com.mathworks.peermodel.PeerNode;
import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;
import com.mathworks.peermodel.events.PeerModelEvent;
import com.mathworks.peermodel.events.PeerModelListener;
import com.mathworks.util.ThreadUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * An action data service for the js file browser.
 *
 * Handles and runs all aspects of interfacing with the {@link com.mathworks.peermodel.PeerModelManager}.
 *
 * On refresh, {@link #refreshActions(List)} is called, which removes all previous
 * actions, retests visibility and state, and adds them back in to the
 * {@link PeerModelManager}.
 *
 * Actions can also be executed via a {@link PeerModelEvent} from the JavaScript
 * side.
 */
public class ServerActionDataService {

    /**
     * There is a single daemon thread, so submitted refreshes run one at a time in submission
     * order and never overlap each other's remove-and-add steps.
     */
    private static final ExecutorService SERVER_ACTION_DATA_SERVICE_THREAD = ThreadUtils.newSingleDaemonThreadExecutor("ServerActionDataServiceThread");
    private static ServerActionDataService actionService;

    private final String nameSpace;
    private PeerModelManager _peerModelManager;

    private JSDActionInputSource inputSource;
    private ActionManager javaActionManager;
    /**
     * Written only by refreshActions and read by the peer-event observer, so running an action
     * uses the input built by the latest refresh. It stays null until a refresh has run.
     */
    private JSDActionInput actionInput;
    private Runner runnable;

    public ServerActionDataService(String nameSpace) {
        buildActionManager();
        this.nameSpace = nameSpace;

        // Block until the peer model has been set up
        runnable = new Runner();
        // The lock is held while isDone is checked and is released only inside wait, and
        // Runner.run takes the same lock to notify, so no notification is lost between the check
        // and the wait. The constructor therefore returns only after setupPeerModel has run.
        synchronized (runnable) {
            ConnectorFactory.runWhenReady(runnable);

            while (false == runnable.isDone()) {
                try {
                    runnable.wait();
                } catch (Exception e) {
                }
            }
        }
    }

    public static ServerActionDataService start() {
        // The first call creates the service with the namespace /cfb/actions/java and blocks as
        // the constructor does. Later calls return that same instance.
        if (actionService == null) {
            actionService = new ServerActionDataService("/cfb/actions/java");
        }
        return actionService;
    }

    private class Runner implements Runnable {
        private boolean isDone = false;
        public boolean isDone() {
            return isDone;
        }

        @Override
        public void run() {
            setupPeerModel();
            isDone = true;

            // Notify the waiting thread that we're done setting up
            synchronized (this) {
                notifyAll();
            }
        }
    }

    private void buildActionManager() {
        final ExtensionRegistry extensionRegistry = ExplorerExtensionRegistry.getInstance();
        inputSource = new JSDActionInputSource();
        // The manager draws its actions from the providers in the explorer extension registry and
        // its input from inputSource, which refreshActions fills with the given entries.
        javaActionManager = new ActionManager(
                "JSDActionManagerAdapter",
                inputSource,
                extensionRegistry.getActionProviders(),
                new Object[0]);
    }

    private void setupPeerModel() {
        _peerModelManager = PeerModelManagers.getServerInstance(nameSpace);
        // Add a listener to the PeerModelManager that listens for all events.
        _peerModelManager.addPeerModelListener(new ActionsPeerModelListener());
        // An existing root for this namespace is reused, not replaced.
        if (_peerModelManager.getRoot() == null) {
            _peerModelManager.setRoot("Root");
        }
        _peerModelManager.setSyncEnabled(true);
    }

    public void addAction(JSActionDefinition actionDefinition) {
        // Check if the id is there
        if (actionDefinition.getId() != null) {
            // Check if it's been added before
            if (getAction(actionDefinition.getId()) != null) {
                throw new Error("Action id must be unique!");
            }
        }

        // If nothing is there, add it to the peer model using its properties.
        _peerModelManager
                .getRoot()
                .addChild("Action")
                .setProperties(actionDefinition.getProperties(), this);
    }

    public PeerNode getAction(String id) {
        PeerNode returnedPeerNode = null;

        // Returns null before the peer model is set up and when no node has the id. When several
        // nodes share the id, the first element of the collection is returned.
        if (_peerModelManager == null) {
            return returnedPeerNode;
        }

        Collection<PeerNode> actions = _peerModelManager.getByProperty("id", id);

        if (actions == null || actions.isEmpty()) {
            return null;
        }

        if (actions.size() > 0) {
            returnedPeerNode = toPeerNodeArray(actions)[0];
        }

        return returnedPeerNode;
    }

    public List<PeerNode> getAllActions() {
        return _peerModelManager.getRoot().getChildren();
    }

    public void removeAllActions() {
        // Remove all actions from the root and destroy them.
        List<PeerNode> actions = getAllActions();
        for (PeerNode action : actions) {
            synchronized (action) {
                // Every child of the root is destroyed, leaving an empty list for the refresh to
                // refill.
                action.destroy();
            }
        }
    }

    public void refreshActions(List<FileSystemEntry> fileSystemEntries) {

        // The work runs on the service thread, so this call returns at once and the new actions
        // appear later.
        SERVER_ACTION_DATA_SERVICE_THREAD.submit(new Runnable() {

            @Override
            public void run() {
                removeAllActions();

                actionInput = (JSDActionInput) inputSource.createInput(fileSystemEntries);
                inputSource.setRunnable(runnable);

                final ApplicableChecker checker = new ApplicableChecker();

                for (ActionDefinition actionDef : javaActionManager.getActions()) {
                    final ActionConfigurationImpl actionConfig = javaActionManager.getConfiguration(actionDef);
                    // The configuration's label for the current input wins, and the definition's
                    // own label is used when that returns null. The section below falls back in
                    // the same way.
                    String label = actionConfig.getLabel(actionInput) == null ? actionDef.getLabel() : actionConfig.getLabel(actionInput);

                    MenuSection section = actionConfig.getMenuSection(actionInput);
                    if (section == null) {
                        section = actionDef.getMenuSection();
                    }

                    boolean enabled = actionConfig.isEnabled(checker, actionInput);

                    // An action is published only if it has a menu section and is visible on the
                    // context menu for this input. For example, a visible action with no section
                    // in either place is left out, while a visible but disabled one is added with
                    // enabled false.
                    if (section != null && actionConfig.isVisibleOnContextMenu(checker, actionInput)) {
                        JSActionDefinition propertiesForAction = JSActionDefinition
                                .getBuilder(
                                        actionDef.getId(),
                                        label,
                                        section,
                                        enabled,
                                        actionDef.supportsKeyBinding()
                                )
                                .createJSActionDefinition();

                        addAction(propertiesForAction);
                    }
                }
            }
        });
    }

    private static PeerNode[] toPeerNodeArray(Collection<PeerNode> collection) {
        return collection.toArray(new PeerNode[collection.size()]);
    }

    /**
     * Reacts to the root being set or unset by adding or removing four node observers. Those
     * observers then follow the tree, adding themselves to each added child and removing
     * themselves from each destroyed one.
     */
    private class ActionsPeerModelListener implements PeerModelListener {
        private static final String CHILD_ADDED = "childAdded";
        private static final String CHILD_DESTROYED = "childDestroyed";
        private static final String PROPERTY_SET = "propertySet";
        private static final String DEFAULT_EVENT_TYPE = "peerEvent";
        private static final String CHILD_EVENT_DATA = "child";

        @Override
        public void rootSet(PeerModelEvent peerModelEvent) {
            addNodeListeners((PeerNode) peerModelEvent.getSource());
        }

        @Override
        public void rootUnset(PeerModelEvent peerModelEvent) {
            removeNodeListeners((PeerNode) peerModelEvent.getSource());
        }

        @Override
        public void syncChanged(PeerModelEvent peerModelEvent) {
        }

        @Override
        public void childMoved(PeerModelEvent peerModelEvent) {
        }

        /**
         * Observers for NODE EVENTS.
         */
        private Observer childAddedObserver = new Observer() {
            @Override
            public void handle(Event event) {
                PeerNode childNode = (PeerNode) event.getData().get(CHILD_EVENT_DATA);
                addNodeListeners(childNode);
            }
        };

        private Observer childDestroyedObserver = new Observer() {
            @Override
            public void handle(Event event) {
                PeerNode childNode = (PeerNode) event.getData().get(CHILD_EVENT_DATA);
                removeNodeListeners(childNode);
            }
        };

        private Observer propertySetObserver = new Observer() {
            @Override
            public void handle(Event event) {
            }
        };

        private Observer peerEventObserver = new Observer() {
            @Override
            public void handle(Event event) {
                onPeerEvent(event.getTarget(), event.getData());
            }

            // The event data is not read: the node's id property alone picks the action, which
            // runs with the input from the latest refresh.
            private void onPeerEvent(PeerNode target, Map<String,Object> data) {
                // We need to get the property of the target, which is the ID
                String id = (String) target.getProperty("id");
                // Look up the action definition and run its configuration
                ActionDefinition definition = javaActionManager.getActionDefinition(id);
                javaActionManager.getConfiguration(definition).run(actionInput);
            }
        };

        /**
         * The same observer objects are added to every node, so removeNodeListeners can take them
         * off by identity.
         */
        private void addNodeListeners(PeerNode node) {
            node.addEventListener(CHILD_ADDED, childAddedObserver);
            node.addEventListener(CHILD_DESTROYED, childDestroyedObserver);
            node.addEventListener(PROPERTY_SET, propertySetObserver);
            node.addEventListener(DEFAULT_EVENT_TYPE, peerEventObserver);
        }

        private void removeNodeListeners(PeerNode node) {
            node.removeEventListener(CHILD_ADDED, childAddedObserver);
            node.removeEventListener(CHILD_DESTROYED, childDestroyedObserver);
            node.removeEventListener(PROPERTY_SET, propertySetObserver);
            node.removeEventListener(DEFAULT_EVENT_TYPE, peerEventObserver);
        }
    }
}
