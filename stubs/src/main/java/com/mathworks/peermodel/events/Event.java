// Plain stand-in for the host's peer model: an event on a node.
package com.mathworks.peermodel.events;

import com.mathworks.peermodel.PeerNode;

import java.util.Map;

public final class Event {
    private final PeerNode target;
    private final Map<String, Object> data;

    public Event(PeerNode target, Map<String, Object> data) {
        this.target = target;
        this.data = data;
    }

    public PeerNode getTarget() {
        return target;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
