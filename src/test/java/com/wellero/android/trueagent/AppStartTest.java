package com.wellero.android.trueagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.wellero.android.trueagent.hybrid.TrueAgentDataCenter;
import com.wellero.android.trueagent.page.config.TrueAgentConfigUpdateActivity;
import com.wellero.android.trueagent.page.home.HomeActivity;
import com.wellero.android.trueagent.page.main.MainProtocolActivity;
import com.wellero.android.trueagent.page.splash.AfterSplashActivity;
import com.wellero.android.trueagent.selderix.SelderixCardReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import server.StandInServer;

/**
 * The app's start, and the README's example: mvn -o -B test -Dtest=AppStartTest
 * prints where the app stands at each step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FreshApplication.class)
public class AppStartTest {

    /**
     * Formats with String.format and prints to standard output, so the steps show in the test
     * run's output.
     */
    private static void say(String format, Object... args) {
        System.out.println("[start] " + String.format(format, args));
    }

    /**
     * Depth-first search of the view tree; returns the first WebView found, or null when there is
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Android starts the app and its launcher; the splash runs up to the access check, which
     * refuses, so the run stops there. Every later run begins behind it, at AfterSplashActivity,
     * which opens the login page.
     */
    @Test
    public void startsUpToTheAccessCheckThenBeginsBehindIt() throws Exception {
        // The server is stopped in the finally block, so a failed assertion does not leave it
        // running.
        StandInServer server = StandInServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The @Config application is FreshApplication, which extends TrueAgentApplication.
            assertTrue(app instanceof TrueAgentApplication);
            assertTrue(new File(MainApplication.HTML_HYBRID_FOLDER).isDirectory());
            say("process started: TrueAgentApplication, app folder %s", MainApplication.APP_FOLDER);

            // Granted before the launcher starts: AndroidHost answers the permission dialog with
            // checkSelfPermission, so this permission comes back granted.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // An implicit launcher intent limited to this package; AndroidHost.start resolves it
            // through the manifest's intent filters.
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            Activity splash = AndroidHost.start(launcher);
            say("launcher started: %s", splash.getClass().getSimpleName());

            // follow waits for the first screen the splash started, runs it until it finishes, and
            // delivers its result to the splash.
            Activity permission = AndroidHost.follow(splash);
            say("%s answered (READ_PHONE_STATE granted); UDID %s", permission.getClass().getSimpleName(),
                    TrueAgentDataCenter.getInstance().getUDID());

            // The second follow on the same splash picks up the next screen it started, the config
            // update.
            Activity update = AndroidHost.follow(splash);
            boolean hasUpdate = shadowOf(update).getResultIntent().getBooleanExtra(TrueAgentConfigUpdateActivity.HAS_UPDATE, false);
            assertTrue(hasUpdate);
            say("%s returned RESULT_OK, HAS_UPDATE %b; the bundle is in %s", update.getClass().getSimpleName(), hasUpdate,
                    MainApplication.CONFIG_FOLDER);

            // Nothing further is started at this point, so the test waits for the first log entry
            // under the "AccessBlocking" tag.
            AndroidHost.waitFor("the access check", () -> !ShadowLog.getLogsForTag("AccessBlocking").isEmpty());
            say("server time checked; the access check answered: %s", ShadowLog.getLogsForTag("AccessBlocking").get(0).msg);
            // started gives null when the splash has left no started activity unfollowed.
            assertNull(AndroidHost.started(splash));
            say("the splash stops there: nothing more is started");

            // Started directly, the way every later run begins.
            Activity after = AndroidHost.start(new Intent(app, AfterSplashActivity.class));
            Activity login = AndroidHost.follow(after);
            assertTrue(login instanceof MainProtocolActivity);
            // A one-element array lets the lambda store the view it finds.
            WebView[] web = new WebView[1];
            // The web view can exist before it has loaded a URL, so both conditions must hold.
            AndroidHost.waitFor("the login page", () -> (web[0] = findWebView(login.getWindow().getDecorView())) != null
                    && shadowOf(web[0]).getLastLoadedUrl() != null);
            String url = shadowOf(web[0]).getLastLoadedUrl();
            // The URL doubles as the failure message.
            assertTrue(url, url.endsWith("/config/htmlHybrid/hybrid/login.html"));
            say("started behind it: AfterSplashActivity, not signed in, opened %s loading %s", login.getClass().getSimpleName(), url);
        } finally {
            server.stop();
        }
    }

    /** Signed in, AfterSplashActivity opens Home instead. */
    @Test
    public void signedInOpensHome() throws Exception {
        // Stores a signed-in state before AfterSplashActivity starts, so that it takes the Home
        // branch.
        TrueAgentDataCenter.getInstance().saveLogin("agent01", "token", 1, "4.4");
        Activity after = AndroidHost.start(new Intent(RuntimeEnvironment.getApplication(), AfterSplashActivity.class));
        // started reads the next started intent without running it, so only the target class is
        // compared.
        assertEquals(HomeActivity.class.getName(), AndroidHost.started(after).getComponent().getClassName());
        // AfterSplashActivity finishes itself once it has handed on to Home.
        assertTrue(after.isFinishing());
    }

    /** The app as an i9000S starts it. */
    public static class I9000S extends FreshApplication {
        @Override
        public void onCreate() {
            // The model is set before super.onCreate, so the app's startup sees an i9000S.
            ShadowBuild.setModel("i9000S");
            super.onCreate();
        }
    }

    /** The app on a device without Bluetooth. */
    public static class NoBluetooth extends FreshApplication {
        @Override
        public void onCreate() {
            // Bluetooth is removed before super.onCreate, so the app starts without it.
            ShadowBluetoothAdapter.setIsBluetoothSupported(false);
            super.onCreate();
        }
    }

    /** On a device without Bluetooth: the app starts and opens the login page. */
    @Test
    @Config(application = NoBluetooth.class)
    public void aDeviceWithoutBluetoothStarts() throws Exception {
        Activity after = AndroidHost.start(new Intent(RuntimeEnvironment.getApplication(), AfterSplashActivity.class));
        assertTrue(AndroidHost.follow(after) instanceof MainProtocolActivity);
    }

    /** On an i9000S the built-in scanner listens for scans and the card reader service runs. */
    @Test
    @Config(application = I9000S.class)
    public void anI9000SStartsItsScannerAndCardReader() {
        Application app = RuntimeEnvironment.getApplication();
        // Some receiver is registered for the scanner's decode broadcast action.
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent("android.intent.ACTION_DECODE_DATA")).isEmpty());
        assertNotNull(SelderixCardReader.getInstance());
    }
}
