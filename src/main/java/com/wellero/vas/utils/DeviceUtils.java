package com.wellero.vas.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.cyneno.android.tool.utils.AppUtils;

public class DeviceUtils {

    /**
     * The device's IMEI, or null when the system withholds it (no READ_PHONE_STATE permission, no
     * telephony, or a system that no longer gives it to apps).
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager == null ? null : manager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String genUniqueId() {
        return AppUtils.getUniqueId();
    }
}
