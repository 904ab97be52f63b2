/*
 * Checks the reports channel. A file list report shows up as a line on standard error, so each
 * test swaps System.err for an in-memory buffer and searches it for the line naming the current
 * folder. Method-name ordering runs the a_ test before the b_ test, so the first test sends a
 * report before any startServerSide message.
 */
package com.mathworks.filesystem_adapter.reports;

import static com.mathworks.filesystem_adapter.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mathworks.mlwidgets.explorer.model.MatlabPathModel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.MethodName.class)
class ReportsMLOnlineCommunicatorTest {
    private static final String CHANNEL = "/matlab/currentfolder/reports/actions";
    private static final String REPORT = "{'action':'reports','report':'fileListReport'}";
    /**
     * JUnit makes a new instance for each test method by default, so each test starts with an
     * empty buffer.
     */
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private final PrintStream old = System.err;

    @BeforeEach
    void capture() {
        System.setErr(new PrintStream(err, true));
    }

    @AfterEach
    void restore() {
        System.setErr(old);
    }

    private boolean reported() {
        String folder = MatlabPathModel.getInstance().getCurrentFolder().toString();
        // Only the prefix is matched, for example "File List Report on /home/u: ["; the listed
        // files are not checked.
        return err.toString().contains("File List Report on " + folder + ": [");
    }

    /** Sends the report until it runs (the server side subscribes on its own thread). */
    private boolean report() {
        // The report is resent on each round, with a sync between tries, until it appears or ten
        // seconds pass. A message sent before the server side has subscribed is not answered.
        for (long end = System.currentTimeMillis() + 10_000; !reported() && System.currentTimeMillis() < end; sync()) {
            send(CHANNEL, REPORT);
        }
        return reported();
    }

    /** Runs a report on the current folder only once the server side is started. */
    @Test
    void a_runsReportAfterStart() {
        send(CHANNEL, REPORT);
        sync();
        // Before startServerSide, a report request must leave no report line.
        assertFalse(reported());
        send(CHANNEL, "{'action':'startServerSide'}");
        assertTrue(report());
    }

    /** An unknown report or another action does nothing, and the service goes on. */
    @Test
    void b_ignoresUnknownAndGoesOn() {
        send(CHANNEL, "{'action':'startServerSide'}");
        assertTrue(report());
        // Clears the report written by the startup check, so only output from the following
        // messages counts.
        err.reset();
        send(CHANNEL, "{'action':'reports','report':'noSuchReport'}");
        send(CHANNEL, "{'action':'other','report':'fileListReport'}");
        sync();
        assertFalse(reported());
        send(CHANNEL, REPORT);
        sync();
        assertTrue(reported());
    }
}
