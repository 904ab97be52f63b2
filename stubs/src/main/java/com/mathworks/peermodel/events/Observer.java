// Plain stand-in for the host's peer model: listens to one type of event on a node.
package com.mathworks.peermodel.events;

public interface Observer {
    void handle(Event event);
}
