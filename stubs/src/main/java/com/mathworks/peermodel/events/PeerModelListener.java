// Plain stand-in for the host's peer model: listens to a whole model.
package com.mathworks.peermodel.events;

public interface PeerModelListener {
    void rootSet(PeerModelEvent event);

    void rootUnset(PeerModelEvent event);

    void syncChanged(PeerModelEvent event);

    void childMoved(PeerModelEvent event);
}
