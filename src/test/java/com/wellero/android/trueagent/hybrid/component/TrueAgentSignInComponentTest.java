/*
 * Drives login.html through PageDriver with signin and signout commands against one StandInServer
 * shared by the whole class, and checks each page answer against the login state held in
 * TrueAgentDataCenter. setUp grants fine location and enables the GPS provider before opening the
 * page. Each command is posted and the looper idled, then a GPS fix is simulated, and only after
 * that is the page's single answer awaited. A test sets the server's outOfService path to make
 * that endpoint fail and resets it to null before it ends.
 */
package com.wellero.android.trueagent.hybrid.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import com.wellero.android.trueagent.PageDriver;
import com.wellero.android.trueagent.hybrid.TrueAgentDataCenter;
import com.wellero.android.trueagent.page.main.MainProtocolActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Sign-in and sign-out against the server stand-in, with the host's location. */
@RunWith(RobolectricTestRunner.class)
public class TrueAgentSignInComponentTest {
    private static StandInServer server;
    private LocationManager mLocationManager;
    private PageDriver mWindow;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // The bundle is installed before main("login.html") opens the page, on every test.
        PageDriver.installBundle();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        mLocationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        mWindow = PageDriver.main("login.html");
    }

    /**
     * Posts the command, idles 1000 ms, delivers one GPS fix while the command is running, then
     * waits for exactly one answer from this WebView and returns it.
     */
    private PageDriver.Answer send(String json) {
        WebView page = mWindow.post(json);
        mWindow.idle(1000);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(13.75);
        location.setLongitude(100.5);
        location.setAccuracy(10);
        shadowOf(mLocationManager).simulateLocation(location);
        return mWindow.await(page, 1).get(0);
    }

    private PageDriver.Answer signIn(String name, String pass) {
        // Name and password are spliced into the JSON unescaped, so they must contain no quote or
        // backslash.
        return send("{\"action\":\"signin\",\"parameters\":{\"requestCode\":\"in\",\"login_name\":\"" + name
                + "\",\"login_pass\":\"" + pass + "\",\"Channel\":\"mobile\"}}");
    }

    @Test
    public void signInStoresTheLogin() throws Exception {
        PageDriver.Answer answer = signIn("agent01", "pass01");
        // A resultCode of 1 goes with the success code, and the token the page received is the one
        // kept as the login token.
        assertEquals(1, answer.resultCode);
        assertEquals("TAABN0000", answer.json().getString("code"));
        TrueAgentDataCenter dataCenter = TrueAgentDataCenter.getInstance();
        assertTrue(dataCenter.isLogin());
        assertEquals("agent01", dataCenter.getDealerId());
        assertEquals(answer.json().getString("token"), dataCenter.getLoginToken());
    }

    @Test
    public void refusedSignInAlertsAndStoresNothing() throws Exception {
        PageDriver.Answer answer = signIn("agent01", "wrong");
        // A refused sign-in answers -1 with a different code.
        assertEquals(-1, answer.resultCode);
        assertFalse("TAABN0000".equals(answer.json().getString("code")));
        // The 200 ms idle lets the alert appear before the latest dialog is read.
        mWindow.idle(200);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(TrueAgentDataCenter.getInstance().isLogin());

        // With the signin path failing on the server, even the correct password gets -1; clearing
        // the field keeps the failure inside this test.
        server.outOfService = "/taa-api/signin";
        assertEquals(-1, signIn("agent01", "pass01").resultCode);
        server.outOfService = null;
    }

    @Test
    public void signOutConfirmsThenClearsTheLoginAndReopensLogin() throws Exception {
        signIn("agent01", "pass01");
        String signOut = "{\"action\":\"signout\",\"parameters\":{\"requestCode\":\"out\",\"reason\":\"user\",\"askForConfirm\":\"yes\"}}";

        // First attempt: the confirm dialog's button2 (the negative button) is clicked, and after
        // a 2000 ms idle the login is still there.
        mWindow.post(signOut);
        mWindow.idle(200);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        mWindow.idle(2000);
        assertTrue(TrueAgentDataCenter.getInstance().isLogin());

        // Second attempt: button1 (the positive button) confirms. The fix that follows sets only
        // accuracy, so latitude and longitude stay 0.
        WebView page = mWindow.post(signOut);
        mWindow.idle(200);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        mWindow.idle(1000);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setAccuracy(10);
        shadowOf(mLocationManager).simulateLocation(location);
        // After confirming, the answer is 1, the login is cleared, and the next started activity
        // reopens MainProtocolActivity on login.html.
        assertEquals(1, mWindow.await(page, 1).get(0).resultCode);
        assertFalse(TrueAgentDataCenter.getInstance().isLogin());
        Intent login = shadowOf(mWindow.activity).getNextStartedActivity();
        assertEquals(MainProtocolActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getStringExtra("PROTOCOL_PARAM").contains("login.html"));
    }
}
