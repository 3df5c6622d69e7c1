/*
 * Two static helpers that fix an activity's requested orientation, to portrait or to landscape,
 * regardless of how the device is held.
 */
package com.wellero.android.pacpre.barcodemutitrack.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationUtils {

    public static void lockOrientationPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void lockOrientationLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
