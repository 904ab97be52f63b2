package com.mathworks.filesystem_adapter;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ConnectorFactoryTest {
    /** Runs the code once the connector runs, then gives its URL for a session. */
    @Test
    void runsWhenReadyAndGivesSessionUrl() throws Exception {
        // Calling mark() loads TestHost, whose static block starts the services before the
        // connector is asked for.
        TestHost.mark();
        CountDownLatch ran = new CountDownLatch(1);
        ConnectorFactory.runWhenReady(ran::countDown);
        assertTrue(ran.await(10, TimeUnit.SECONDS));
        assertEquals("http://localhost:" + Integer.getInteger("host.port", 31515) + "/?session=s1",
                ConnectorFactory.getConnectorURL("s1"));
    }
}
