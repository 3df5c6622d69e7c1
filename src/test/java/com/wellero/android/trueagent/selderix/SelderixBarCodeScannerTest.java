/*
 * Runs the app as the i9000S model so its built-in scanner is used, and checks that scanned codes
 * reach the page. The scanner's reading comes from the ScanManager.SETTING system property. The
 * first test answers a barcode call with that reading. The second starts a decode without any call
 * and looks for the code written into the page's input field. The static self field of
 * SelderixBarCodeScanner is cleared before the app starts and after each test, so each test's app
 * sets up its own scanner.
 */
package com.wellero.android.trueagent.selderix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.device.ScanManager;
import android.webkit.WebView;

import com.wellero.android.trueagent.PageDriver;
import com.wellero.android.trueagent.TrueAgentApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** On the i9000S the built-in scanner's reading reaches the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SelderixBarCodeScannerTest.I9000S.class)
public class SelderixBarCodeScannerTest {

    /** The app as an i9000S starts it, with the scanner made anew for it. */
    public static class I9000S extends TrueAgentApplication {
        @Override
        public void onCreate() {
            // self is cleared before super.onCreate, so the app sets up the scanner itself rather
            // than reuse one left by an earlier test.
            ReflectionHelpers.setStaticField(SelderixBarCodeScanner.class, "self", null);
            // The model is set before super.onCreate so it is already in place while the app sets
            // up.
            ShadowBuild.setModel("i9000S");
            super.onCreate();
        }
    }

    @After
    public void clearScan() {
        // Clearing the property stops a reading from carrying into the next test.
        System.clearProperty(ScanManager.SETTING);
        ReflectionHelpers.setStaticField(SelderixBarCodeScanner.class, "self", null);
    }

    @Test
    public void pageAskingToScanGetsTheCodeAsItsAnswer() throws Exception {
        PageDriver window = PageDriver.main("commands.html");
        // The reading ends in a newline, but the answer's data comes back without it.
        System.setProperty(ScanManager.SETTING, "885000123\n");
        PageDriver.Answer answer = window.send("{\"action\":\"call\",\"type\":\"barcode\",\"parameters\":{\"requestCode\":\"scan\"}}");
        assertEquals("scan", answer.requestCode);
        assertEquals(1, answer.resultCode);
        JSONObject json = answer.json();
        assertEquals("200", json.getString("code"));
        assertEquals("885000123", json.getString("data"));
    }

    @Test
    public void aScanThePageDidNotAskForGoesIntoItsField() throws Exception {
        PageDriver window = PageDriver.main("commands.html");
        System.setProperty(ScanManager.SETTING, "885000123");
        // This decode starts with no page request open, so the code goes into the page's input
        // field instead of an answer.
        new ScanManager().startDecode();
        window.idle(200);
        WebView page = window.webView();
        // The script may arrive by evaluateJavascript or as a loaded URL, so both are searched.
        // The combined text also serves as the failure message.
        String js = shadowOf(page).getLastEvaluatedJavascript() + " " + shadowOf(page).getLastLoadedUrl();
        assertTrue(js, js.contains("input.value = \"885000123\""));
    }
}
