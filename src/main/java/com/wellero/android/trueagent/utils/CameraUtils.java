/*
 * Reports autofocus support: "edc" channel devices never report it, and others defer to the
 * package manager's autofocus feature flag.
 */
package com.wellero.android.trueagent.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CameraUtils {
	
	public static final boolean isSupportAutoFocus(Context context) {
		if (DeviceUtils.isEdc()) {
			return false;
		}
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
	}
}
