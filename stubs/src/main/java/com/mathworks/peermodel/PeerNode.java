// Plain stand-in for the host's peer model: a node with properties, children and event listeners.
package com.mathworks.peermodel;

import com.mathworks.peermodel.events.Event;
import com.mathworks.peermodel.events.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PeerNode {
    private final PeerModelManager manager;
    private final PeerNode parent;
    private final String type;
    private final int nodeId;
    private final Map<String, Object> properties = new HashMap<>();
    private final List<PeerNode> children = new ArrayList<>();
    private final Map<String, List<Observer>> observers = new HashMap<>();

    PeerNode(PeerModelManager manager, PeerNode parent, String type) {
        this.manager = manager;
        this.parent = parent;
        this.type = type;
        this.nodeId = manager.newNodeId();
    }

    int getNodeId() {
        return nodeId;
    }

    PeerNode getParent() {
        return parent;
    }

    String getType() {
        return type;
    }

    public PeerNode addChild(String childType) {
        return addChild(childType, new HashMap<>());
    }

    /**
     * Adds a child that has its properties before its parent's "childAdded" fires.
     */
    PeerNode addChild(String childType, Map<String, Object> childProperties) {
        synchronized (manager) {
            PeerNode child = new PeerNode(manager, this, childType);
            child.properties.putAll(childProperties);
            children.add(child);
            manager.publish("childAdded", child);
            fireEvent("childAdded", Map.of("child", child));
            return child;
        }
    }

    public void setProperties(Map<String, Object> newProperties, Object source) {
        synchronized (manager) {
            properties.putAll(newProperties);
            manager.publish("propertySet", this);
            fireEvent("propertySet", new HashMap<>(newProperties));
        }
    }

    public Object getProperty(String name) {
        synchronized (manager) {
            return properties.get(name);
        }
    }

    Map<String, Object> getProperties() {
        synchronized (manager) {
            return new HashMap<>(properties);
        }
    }

    /**
     * @return a copy, so that children can be destroyed while iterating
     */
    public List<PeerNode> getChildren() {
        synchronized (manager) {
            return new ArrayList<>(children);
        }
    }

    /**
     * Removes the node from its parent, which fires "childDestroyed".
     */
    public void destroy() {
        synchronized (manager) {
            if (parent != null && parent.children.remove(this)) {
                manager.publish("childDestroyed", this);
                parent.fireEvent("childDestroyed", Map.of("child", this));
            }
        }
    }

    public void addEventListener(String eventType, Observer observer) {
        synchronized (manager) {
            observers.computeIfAbsent(eventType, t -> new CopyOnWriteArrayList<>()).add(observer);
        }
    }

    public void removeEventListener(String eventType, Observer observer) {
        synchronized (manager) {
            observers.getOrDefault(eventType, new ArrayList<>()).remove(observer);
        }
    }

    void fireEvent(String eventType, Map<String, Object> data) {
        List<Observer> toTell;
        synchronized (manager) {
            toTell = new ArrayList<>(observers.getOrDefault(eventType, new ArrayList<>()));
        }
        Event event = new Event(this, data);
        toTell.forEach(observer -> observer.handle(event));
    }
}
