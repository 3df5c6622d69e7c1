/*
 * Covers the log pipeline: the crash handler, LogBuilder saves into TrueAgentDataCenter's
 * transaction log, LogManager.sendLog uploads to a StandInServer, and a page's insert and get log
 * commands. Each test gets its own server, and setUp sets a fixed UDID before every test. Uploads
 * finish asynchronously, so the tests poll with AndroidHost.waitFor, or sleep when checking that
 * nothing was sent.
 */
package com.wellero.android.trueagent.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.wellero.android.trueagent.AndroidHost;
import com.wellero.android.trueagent.BundleConfig;
import com.wellero.android.trueagent.FreshApplication;
import com.wellero.android.trueagent.PageDriver;
import com.wellero.android.trueagent.hybrid.TrueAgentDataCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import server.StandInServer;

/** The crash log, and the log store and its upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class)
public class LogManagerTest {
    /**
     * This value must come back as the udid field of every upload.
     */
    private static final String UDID = "358240051111110";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        TrueAgentDataCenter.getInstance().setUDID(UDID);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Saves one successful log with code "0000" and target TAA-APP; only the action differs
     * between calls.
     */
    private static void save(String action) {
        LogBuilder.create(RuntimeEnvironment.getApplication()).success().code("0000").description("-")
                .action(action).targetName("TAA-APP").requestorId("agent01").save();
    }

    /** The installed handler saves an appCrash Error log, then hands the crash on. */
    @Test
    public void aCrashIsLoggedThenHandedOn() {
        RuntimeException crash = new RuntimeException("boom");
        // Calls the installed default handler directly instead of crashing a thread.
        // FreshApplication.sHandedOn records the exception the handler passed on.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertSame(crash, FreshApplication.sHandedOn);
        String errors = TrueAgentDataCenter.getInstance().getErrorLog();
        assertTrue(errors.contains("appCrash"));
        assertTrue(errors.contains("boom"));
    }

    /** The store keeps the bundle's log_limit logs; one upload per log_interval_time sends them as a multipart file. */
    @Test
    public void keepsTheLimitAndUploadsOncePerInterval() throws Exception {
        int limit = 3;
        BundleConfig.write("log_limit", limit);
        // The loop runs limit + 1 = 4 times (action0 to action3), one more than the limit. The
        // oldest entry, action0, is dropped and action3 is kept.
        for (int i = 0; i <= limit; i++) save("action" + i);
        String stored = TrueAgentDataCenter.getInstance().getTransactionLog();
        assertFalse(stored.contains("_action0\""));
        assertTrue(stored.contains("_action" + limit + "\""));

        // The last-log time is set to 0 before sending, so the interval check sees it as long
        // past.
        TrueAgentDataCenter.getInstance().setLogTime(0);
        LogManager.getInstance().sendLog();
        // Waits for both the single upload and the transaction log being emptied of sent entries.
        AndroidHost.waitFor("the upload", () -> server.uploads().size() == 1
                && !TrueAgentDataCenter.getInstance().getTransactionLog().contains("action"));
        Map<String, String> upload = server.uploads().get(0);
        assertEquals(UDID, upload.get("udid"));
        // The logfile part has one line per kept log: 3.
        assertEquals(limit, upload.get("logfile").trim().split("\n").length);
        assertTrue(upload.get("logfile").contains("|action" + limit + "|"));

        // A second save and send inside the interval must not upload. Sleeping 500 ms and then
        // counting still finds 1.
        save("later");
        LogManager.getInstance().sendLog();
        Thread.sleep(500);
        assertEquals(1, server.uploads().size());
    }

    /** A complete log a page inserts without a remark is uploaded like the app's own. */
    @Test
    public void aPageLogWithoutRemarkIsUploaded() throws Exception {
        PageDriver window = PageDriver.main("commands.html");
        // A page log carrying the full field set but no remark key.
        window.send("{\"action\":\"insert\",\"type\":\"log\",\"parameters\":{\"requestCode\":\"i\",\"type\":\"Tran\",\"log\":{"
                + "\"transactionid\":\"TAAFN-2\",\"sourcename\":\"TAA-APP\",\"targetname\":\"TAA-API\",\"action\":\"fromPage\","
                + "\"ElapsedTime\":\"5\",\"resultstaus\":\"S\",\"code\":\"0000\",\"description\":\"ok\","
                + "\"timestamp\":\"2026-12-18 10:00:00.000\",\"version\":\"4.4\"}}}");
        TrueAgentDataCenter.getInstance().setLogTime(0);
        LogManager.getInstance().sendLog();
        AndroidHost.waitFor("the upload", () -> server.uploads().size() == 1);
        String logfile = server.uploads().get(0).get("logfile");
        // The logfile is the assertion message, so a failure shows what was uploaded.
        assertTrue(logfile, logfile.contains("|fromPage|") && !logfile.contains("Logging Fail"));
    }

    /** From a page: insert x log stores the page's Tran log; get x log reads it back. */
    @Test
    public void aPageWritesAndReadsLogs() {
        PageDriver window = PageDriver.main("commands.html");
        // A minimal log with only transactionid and action. Reading it back shows them joined as
        // TAAFN-1_fromPage.
        assertEquals(1, window.send("{\"action\":\"insert\",\"type\":\"log\",\"parameters\":{\"requestCode\":\"i\",\"type\":\"Tran\","
                + "\"log\":{\"transactionid\":\"TAAFN-1\",\"action\":\"fromPage\"}}}").resultCode);
        String read = window.send("{\"action\":\"get\",\"type\":\"log\",\"parameters\":{\"requestCode\":\"g\",\"type\":\"Tran\"}}").data;
        assertTrue(read, read.contains("TAAFN-1_fromPage"));
    }
}
