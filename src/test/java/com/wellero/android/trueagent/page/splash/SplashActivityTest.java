/*
 * Starts SplashActivity against a test server and checks how the splash handles the server time;
 * each test sets the server's clock skew and its failing paths. splash() drives the activity
 * through its permission and config steps with AndroidHost. It then waits until either an
 * AccessBlocking log appears, meaning the access check ran and refused, or a non-progress alert
 * shows. The server starts before and stops after every test, and READ_PHONE_STATE is granted up
 * front.
 */
package com.wellero.android.trueagent.page.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.wellero.android.trueagent.AndroidHost;
import com.wellero.android.trueagent.ApplicationConfig;
import com.wellero.android.trueagent.FreshApplication;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.hybrid.TrueAgentDataCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import server.StandInServer;

/** The splash's steps and the server-time check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class)
public class SplashActivityTest {
    /**
     * A new server is started for each test and stopped after it; the tests set skewMillis and
     * outOfService on it.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean refused() {
        // Any log under the AccessBlocking tag counts as the access check refusing.
        return !ShadowLog.getLogsForTag("AccessBlocking").isEmpty();
    }

    private static AlertDialog alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // getLatestAlertDialog also returns progress dialogs, since ProgressDialog extends
        // AlertDialog. Those are treated here as no alert.
        return dialog instanceof ProgressDialog ? null : dialog;
    }

    /** Runs the splash through the permission request and the config update until the time answer is handled. */
    private Activity splash() throws Exception {
        Activity splash = AndroidHost.start(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // follow runs once per step, first the permission request and then the config update.
        AndroidHost.follow(splash);
        AndroidHost.follow(splash);
        // Waits for either outcome, so a progress dialog alone never ends the wait.
        AndroidHost.waitFor("the time check", () -> refused() || alert() != null);
        return splash;
    }

    /** A clock off by less than diff_server_time goes on to the access check, which refuses. */
    @Test
    public void aClockWithinTheLimitGoesOnToTheAccessCheck() throws Exception {
        // The skew sits 30 s inside the limit. For a 60 000 ms limit, for example, it is 30 000
        // ms.
        server.skewMillis = ApplicationConfig.getInstance().getDiffServerTime() - 30000;
        Activity splash = splash();
        assertTrue(refused());
        assertNull(alert());
        assertNotNull(TrueAgentDataCenter.getInstance().getUDID());
        // No activity is started and the splash is not finishing: it stops at the refused access
        // check, after setting the UDID.
        assertNull(AndroidHost.started(splash));
        assertFalse(splash.isFinishing());
    }

    /** A clock further off shows the alert, and the app closes. */
    @Test
    public void aClockTooFarOffClosesTheApp() throws Exception {
        // The server clock is behind by 30 s more than the limit. For a 60 000 ms limit, for
        // example, the skew is -90 000 ms.
        server.skewMillis = -ApplicationConfig.getInstance().getDiffServerTime() - 30000;
        Activity splash = splash();
        assertFalse(refused());
        assertEquals(splash.getString(R.string.trueagent_diff_server_time_error), shadowOf(alert()).getMessage());
        // Dismissing the alert is what closes the splash.
        alert().dismiss();
        AndroidHost.waitFor("the splash to close", splash::isFinishing);
    }

    /** A failed time request skips the check. */
    @Test
    public void aFailedTimeRequestSkipsTheCheck() throws Exception {
        server.outOfService = "/taa-api/time";
        // The skew is ten times the limit, so only the skipped check keeps the alert from showing.
        server.skewMillis = 10 * ApplicationConfig.getInstance().getDiffServerTime();
        splash();
        assertTrue(refused());
        assertNull(alert());
    }
}
