/*
 * Runs call x api commands from the commands page against one StandInServer shared by the class,
 * installing the bundle before each test. The server's echo path returns the request's method,
 * body and query, which the tests compare with what the page sent. A failing path and an
 * unresolvable host must come back with resultCode -1 and a log code instead of a body.
 */
package com.wellero.android.trueagent.hybrid.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellero.android.trueagent.PageDriver;
import com.wellero.android.trueagent.hybrid.TrueAgentDataCenter;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** call x api: the body or the failure code comes back, and a Debug log is saved. */
@RunWith(RobolectricTestRunner.class)
public class TrueAgentConnectionComponentTest {
    /**
     * Started once in startServer and stopped in stopServer, so both tests share it and any state
     * set on it.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * parameters is a raw JSON fragment placed after requestCode inside the parameters object.
     */
    private static PageDriver.Answer call(PageDriver window, String parameters) {
        return window.send("{\"action\":\"call\",\"type\":\"api\",\"parameters\":{\"requestCode\":\"api\"," + parameters + "}}");
    }

    @Test
    public void pageCallsTheServerAndGetsTheBody() throws Exception {
        PageDriver.installBundle();
        PageDriver window = PageDriver.main("commands.html");
        // The body is escaped twice, for Java and for JSON, so the server receives {"tx_id":"T1"}.
        PageDriver.Answer post = call(window, "\"url\":\"https://config-server.example/taa-api/echo\",\"method\":\"POST\","
                + "\"header\":{\"Content-Type\":\"text/json\"},\"stringBody\":{\"value\":\"{\\\"tx_id\\\":\\\"T1\\\"}\"},\"timeout\":10,\"showLoading\":\"yes\"");
        assertEquals(1, post.resultCode);
        JSONObject echo = post.json();
        assertEquals("POST", echo.getString("method"));
        assertEquals("{\"tx_id\":\"T1\"}", echo.getString("body"));
        assertTrue(TrueAgentDataCenter.getInstance().getDebugLog().contains("T1"));

        // With no method the call is a GET, and urlEncode form-encodes a space as +, so a = "b c"
        // becomes a=b+c.
        PageDriver.Answer get = call(window, "\"url\":\"https://config-server.example/taa-api/echo\",\"nameValueBody\":{\"a\":\"b c\"},\"urlEncode\":\"yes\"");
        assertEquals("GET", get.json().getString("method"));
        assertEquals("a=b+c", get.json().getString("query"));
    }

    @Test
    public void failuresComeBackAsLogCodes() throws Exception {
        PageDriver.installBundle();
        PageDriver window = PageDriver.main("commands.html");
        // Cleared straight after the call, before any assertion, so a failing check cannot leave
        // the path down for later calls.
        server.outOfService = "/taa-api/echo";
        PageDriver.Answer down = call(window, "\"url\":\"https://config-server.example/taa-api/echo\",\"method\":\"POST\",\"stringBody\":{\"value\":\"{}\"}");
        server.outOfService = null;
        assertEquals(-1, down.resultCode);
        assertEquals("0503", down.json().getString("code"));

        // The .invalid domain is reserved and does not resolve, so this call fails before reaching
        // any server.
        PageDriver.Answer noHost = call(window, "\"url\":\"https://no-such-host.invalid/api\"");
        assertEquals(-1, noHost.resultCode);
        assertEquals("0999", noHost.json().getString("code"));
    }
}
