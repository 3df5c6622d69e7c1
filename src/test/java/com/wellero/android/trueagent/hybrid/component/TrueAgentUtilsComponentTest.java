/*
 * Sends get and set commands to commands.html through PageDriver.send and checks the JSON or
 * result code each one returns. The get helper uses the type as both the command type and the
 * requestCode. Any extra parameter text is appended raw inside the parameters object.
 */
package com.wellero.android.trueagent.hybrid.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.wellero.android.trueagent.PageDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Get info and storage, sent from a page. */
@RunWith(RobolectricTestRunner.class)
public class TrueAgentUtilsComponentTest {

    private static JSONObject get(PageDriver window, String type, String parameters) {
        // The extra text must be empty or start with a comma. For example, get(window, "udid", "")
        // sends {"action":"get","type":"udid","parameters":{"requestCode":"udid"}}.
        return window.send("{\"action\":\"get\",\"type\":\"" + type + "\",\"parameters\":{\"requestCode\":\"" + type + "\"" + parameters + "}}").json();
    }

    @Test
    public void pageGetsDeviceAndAppInfo() throws Exception {
        PageDriver window = PageDriver.main("commands.html");
        assertTrue(get(window, "internet", "").has("isConnected"));
        assertEquals("4.4", get(window, "version", "").getString("version"));
        SimpleDateFormat year = new SimpleDateFormat("yyyy");
        // The expected year is formatted in the Asia/Bangkok zone before it is compared with the
        // page's datetime.
        year.setTimeZone(TimeZone.getTimeZone("Asia/Bangkok"));
        assertEquals(year.format(new Date()), get(window, "datetime", ",\"formatString\":\"yyyy\"").getString("datetime"));
        String udid = get(window, "udid", "").getString("udid");
        assertFalse(udid.isEmpty());
        // The udid command and a storage read of the "udid" key must return the same value.
        assertEquals(udid, get(window, "storage", ",\"keys\":[\"udid\"]").getString("udid"));
        String token = get(window, "token", ",\"data\":{\"name\":\"dealer\"}").getString("token");
        // The token must decode, as Base64 without wrapping, to exactly 16 bytes.
        assertEquals(16, Base64.decode(token, Base64.NO_WRAP).length);
        assertFalse(get(window, "deviceinfo", "").getBoolean("isSelderix"));
    }

    @Test
    public void storageKeepsEachValueType() throws Exception {
        PageDriver window = PageDriver.main("commands.html");
        // Stores one value of each JSON type. 12345678901 is above the int range, so the test also
        // checks that a long survives storage.
        assertEquals(1, window.send("{\"action\":\"set\",\"type\":\"storage\",\"parameters\":{\"requestCode\":\"s\",\"data\":"
                + "{\"s\":\"text\",\"b\":true,\"i\":7,\"l\":12345678901}}}").resultCode);
        JSONObject stored = get(window, "storage", ",\"keys\":[\"s\",\"b\",\"i\",\"l\",\"none\"]");
        assertEquals("text", stored.getString("s"));
        assertTrue(stored.getBoolean("b"));
        assertEquals(7, stored.getInt("i"));
        assertEquals(12345678901L, stored.getLong("l"));
        // A key that was never stored comes back as the string "null".
        assertEquals("null", stored.getString("none"));
        // A set with no data object answers 0.
        assertEquals(0, window.send("{\"action\":\"set\",\"type\":\"storage\",\"parameters\":{\"requestCode\":\"s\"}}").resultCode);
    }
}
