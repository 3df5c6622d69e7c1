/*
 * Reports the app version as the fixed string "4.4", not read from the package.
 */
package com.wellero.android.trueagent.utils;

public class AppUtils {
    public static String getAppVersion() {
        return "4.4";
    }
}
