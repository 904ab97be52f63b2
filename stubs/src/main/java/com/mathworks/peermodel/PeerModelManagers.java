// Plain stand-in for the host's peer model: one manager per namespace.
package com.mathworks.peermodel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PeerModelManagers {
    private static final Map<String, PeerModelManager> MANAGERS = new ConcurrentHashMap<>();

    private PeerModelManagers() {}

    public static PeerModelManager getServerInstance(String namespace) {
        return MANAGERS.computeIfAbsent(namespace, PeerModelManager::new);
    }

    public static PeerModelManager getClientInstance(String namespace) {
        return getServerInstance(namespace);
    }
}
