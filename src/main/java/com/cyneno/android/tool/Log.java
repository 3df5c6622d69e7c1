package com.cyneno.android.tool;

/**
 * Debug log of the tool library. Messages reach the system log only while enabled is true.
 */
public class Log {

    private static final String TAG = "Tool";

    public static boolean enabled = false;

    public static void e(String message) {
        if (enabled) android.util.Log.e(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        if (enabled) android.util.Log.d(TAG, String.valueOf(message));
    }
}
