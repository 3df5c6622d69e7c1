/*
 * Sends one request-permission command for CAMERA and ACCESS_FINE_LOCATION through PageDriver and
 * checks the results array in the answer. Only CAMERA is granted beforehand, so each entry's
 * isGranted must equal whether its permission is CAMERA.
 */
package com.wellero.android.trueagent.page.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.wellero.android.trueagent.PageDriver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Request permission: each permission comes back with the host's answer. */
@RunWith(RobolectricTestRunner.class)
public class PermissionProtocolFragmentTest {

    @Test
    public void pageGetsEachPermissionsAnswer() throws Exception {
        // ACCESS_FINE_LOCATION stays ungranted, so the two entries must come back different.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PageDriver window = PageDriver.main("commands.html");
        PageDriver.Answer answer = window.send("{\"action\":\"request\",\"type\":\"permission\",\"parameters\":{\"requestCode\":\"p\","
                + "\"permissions\":[\"android.permission.CAMERA\",\"android.permission.ACCESS_FINE_LOCATION\"]}}");
        // resultCode is 1 even though one of the two permissions is refused.
        assertEquals(1, answer.resultCode);
        JSONArray results = answer.json().getJSONArray("results");
        // There is one result per requested permission, in an array of two.
        assertEquals(2, results.length());
        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            assertEquals(Manifest.permission.CAMERA.equals(result.getString("permission")), result.getBoolean("isGranted"));
        }
    }
}
