// Plain stand-in for the host's peer model: a tree of nodes mirrored with the browser over the
// channel named after its namespace.
package com.mathworks.peermodel;

import com.mathworks.messageservice.MessageServiceFactory;
import com.mathworks.peermodel.events.PeerModelEvent;
import com.mathworks.peermodel.events.PeerModelListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Once sync is enabled each change is published on the namespace's channel as a map with its
 * "event", the "node" and its "parent", "type" and "properties"; from the browser,
 * {"addChild": {properties}} adds a child to the root and {"peerEvent": id} fires a peer event on
 * the node whose "id" property is id.
 */
public final class PeerModelManager {
    private final String namespace;
    private final List<PeerModelListener> listeners = new CopyOnWriteArrayList<>();
    private PeerNode root;
    private boolean syncEnabled = false;
    private boolean subscribed = false;
    private int nextNodeId = 0;

    PeerModelManager(String namespace) {
        this.namespace = namespace;
    }

    public void addPeerModelListener(PeerModelListener listener) {
        listeners.add(listener);
    }

    public synchronized PeerNode getRoot() {
        return root;
    }

    public synchronized PeerNode setRoot(String type) {
        root = new PeerNode(this, null, type);
        publish("rootSet", root);
        listeners.forEach(listener -> listener.rootSet(new PeerModelEvent(root)));
        return root;
    }

    public synchronized void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
        if (enabled && !subscribed) {
            subscribed = true;
            MessageServiceFactory.getMessageService().subscribe(namespace, message -> receive((Map<String, Object>) message.getData()));
        }
    }

    /**
     * @return the nodes of the whole tree whose property has the value
     */
    public synchronized Collection<PeerNode> getByProperty(String name, Object value) {
        List<PeerNode> found = new ArrayList<>();
        List<PeerNode> toVisit = new ArrayList<>();
        if (root != null) {
            toVisit.add(root);
        }
        while (!toVisit.isEmpty()) {
            PeerNode node = toVisit.remove(0);
            if (Objects.equals(node.getProperty(name), value)) {
                found.add(node);
            }
            toVisit.addAll(node.getChildren());
        }
        return found;
    }

    synchronized int newNodeId() {
        return nextNodeId++;
    }

    /**
     * Publishes a change of the node to the browser once sync is enabled.
     */
    synchronized void publish(String event, PeerNode node) {
        if (syncEnabled) {
            Map<String, Object> change = new HashMap<>();
            change.put("event", event);
            change.put("node", node.getNodeId());
            change.put("parent", node.getParent() == null ? null : node.getParent().getNodeId());
            change.put("type", node.getType());
            change.put("properties", node.getProperties());
            MessageServiceFactory.getMessageService().publish(namespace, change);
        }
    }

    private void receive(Map<String, Object> data) {
        if (data.containsKey("addChild")) {
            synchronized (this) {
                if (root == null) {
                    setRoot("Root");
                }
                root.addChild("Child", (Map<String, Object>) data.get("addChild"));
            }
        }
        if (data.containsKey("peerEvent")) {
            for (PeerNode node : getByProperty("id", data.get("peerEvent"))) {
                node.fireEvent("peerEvent", new HashMap<>());
            }
        }
    }
}
