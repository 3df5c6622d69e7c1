/*
 * Exercises the page's get-location request through PageDriver, with Robolectric's shadow
 * LocationManager standing in for the device. locate posts the JSON and idles a second so the page
 * starts its updates. It then feeds a fix built by fix() and waits for one answer. send is used
 * where no fix is delivered. The second test runs its cases in order on one window, and each case
 * depends on the permission and provider state left by the step before it.
 */
package com.wellero.android.trueagent.page.locationprovider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import com.wellero.android.trueagent.PageDriver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Get location: the host's fix, and the permission, disabled, fake and timeout answers. */
@RunWith(RobolectricTestRunner.class)
public class LocationProviderComponentTest {
    /**
     * The %s slot appends parameters after requestCode. Pass an empty string for none, or text
     * that starts with a comma.
     */
    private static final String GET = "{\"action\":\"get\",\"type\":\"location\",\"parameters\":{\"requestCode\":\"loc\"%s}}";
    private LocationManager mLocationManager;

    @Before
    public void setUp() {
        PageDriver.installBundle();
        mLocationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * A GPS fix at 13.75, 100.5 with 10 m accuracy, stamped with the current time. A true mock
     * flag marks it as a fake location.
     */
    static Location fix(boolean mock) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(13.75);
        location.setLongitude(100.5);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        location.setMock(mock);
        return location;
    }

    /** Sends the request, lets the page start its updates, gives the host's fix, returns the answer. */
    static PageDriver.Answer locate(PageDriver window, LocationManager manager, String json, Location fix) {
        WebView page = window.post(json);
        window.idle(1000);
        // A null fix delivers nothing, and the answer is whatever the page sends without one.
        if (fix != null) shadowOf(manager).simulateLocation(fix);
        return window.await(page, 1).get(0);
    }

    @Test
    public void pageGetsTheHostsFix() throws Exception {
        // Both the permission and an enabled GPS provider are needed before the fix is answered
        // with resultCode 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PageDriver.Answer answer = locate(PageDriver.main("commands.html"), mLocationManager, String.format(GET, ""), fix(false));
        assertEquals(1, answer.resultCode);
        JSONObject data = answer.json().getJSONObject("data");
        assertEquals("13.75", data.getString("latitude"));
        assertEquals("100.5", data.getString("longitude"));
    }

    @Test
    public void deniedDisabledFakeAndTimeoutAnswers() throws Exception {
        PageDriver window = PageDriver.main("commands.html");
        // No permission has been granted yet, so the answer is -1 with code 405.
        assertAnswer(-1, "405", window.send(String.format(GET, "")));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(mLocationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers off and the ask and force-settings options set to no, the page
        // answers -1 with code 500 instead of prompting.
        assertAnswer(-1, "500", window.send(String.format(GET, ",\"askLocationEnable\":\"no\",\"forceGotoLocationSetting\":\"no\"")));

        shadowOf(mLocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // GPS is back on, but the delivered fix is marked mock, so the answer is code 412.
        assertAnswer(-1, "412", locate(window, mLocationManager, String.format(GET, ""), fix(true)));
        // No fix is delivered this time, and the request ends in the 500 answer the class comment
        // calls timeout.
        assertAnswer(-1, "500", window.send(String.format(GET, "")));
    }

    /**
     * Checks both the bridge's resultCode and the code field inside the answer's JSON.
     */
    private static void assertAnswer(int resultCode, String code, PageDriver.Answer answer) throws Exception {
        assertEquals(resultCode, answer.resultCode);
        assertEquals(code, answer.json().getString("code"));
    }
}
