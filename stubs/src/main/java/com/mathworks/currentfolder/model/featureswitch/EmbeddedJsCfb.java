// Plain stand-in for the host's feature switches: the embedded browser is off.
package com.mathworks.currentfolder.model.featureswitch;

public final class EmbeddedJsCfb {
    private EmbeddedJsCfb() {}

    public static boolean isFeatureEnabled() {
        return false;
    }
}
