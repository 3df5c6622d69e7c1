/*
 * Drives PermissionRequestActivity through a camera plus phone-state request with camera already
 * granted, denies the one permission put to the user, and reads the response from the result
 * intent. The intent goes through a Parcel first, so the response must survive the same
 * marshalling it gets between activities, and it must list granted and denied permissions
 * together.
 */
package com.garvora.android.tool.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionRequestActivityTest {

    @Test
    public void answersWithGrantedAndDeniedPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting camera up front is what lets the test check that only missing permissions are
        // asked for.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Intent request = PermissionRequestActivity.createRequestPermissions(app,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        // setup() takes the activity through create, start and resume, so the request has been
        // made by the time it returns.
        PermissionRequestActivity activity = Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();

        // Only the permission not yet granted is put to the user.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
        // The results array pairs with requestedPermissions by index, so it holds one entry for
        // the single permission asked.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        assertTrue(activity.isFinishing());
        // The result code is RESULT_OK even though a permission was denied; the outcome travels in
        // the intent.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The response travels as a parcel, as between two activities.
        Parcel parcel = Parcel.obtain();
        shadowOf(activity).getResultIntent().writeToParcel(parcel, 0);
        // Rewinds the parcel so reading starts at the beginning of the written data.
        parcel.setDataPosition(0);
        IPermissionResponse<IPermissionResult> response =
                PermissionRequestActivity.responseFromIntent(Intent.CREATOR.createFromParcel(parcel));

        // isGranted is false because one permission was denied, even though camera was granted.
        assertFalse(response.isGranted());
        // Both permissions are listed, including the one granted before any prompt, so the
        // response covers the whole request.
        assertEquals(2, response.getAllResults().size());
        assertEquals(Manifest.permission.CAMERA, response.getGrantedResults().get(0).getPermissionName());
        assertEquals(Manifest.permission.READ_PHONE_STATE, response.getDeniedResults().get(0).getPermissionName());
        assertFalse(response.getDeniedResults().get(0).isGranted());
    }
}
