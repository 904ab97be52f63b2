// Plain stand-in for the host's peer model: an event of a whole model; its source is the node.
package com.mathworks.peermodel.events;

import java.util.EventObject;

public final class PeerModelEvent extends EventObject {
    public PeerModelEvent(Object source) {
        super(source);
    }
}
