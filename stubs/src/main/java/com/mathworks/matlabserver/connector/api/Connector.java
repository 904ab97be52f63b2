// Plain stand-in for the host's connector, which carries the browser's messages.
package com.mathworks.matlabserver.connector.api;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public final class Connector {
    private static volatile boolean running = false;

    private Connector() {}

    public static void ensureServiceOn() {
        running = true;
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * A URL on this machine carrying the session; the port is the setting {@code host.port}.
     */
    public static String getUrl(String session) {
        return "http://localhost:" + Integer.getInteger("host.port", 31515) + "/?session="
                + URLEncoder.encode(session, StandardCharsets.UTF_8);
    }
}
