package com.wellero.vas.readcard.vascardwrapper.smartcardreader.utils;

import android.content.Context;

/**
 * Reads and writes single string values in a named SharedPreferences file.
 */
public class StorageUtility {

    public static void UpdatePreference(Context context, String preference, String key, String value) {
        context.getSharedPreferences(preference, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Null when the key was never saved.
     */
    public static String loadPreference(Context context, String preference, String key) {
        return context.getSharedPreferences(preference, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void removePreference(Context context, String preference, String key) {
        context.getSharedPreferences(preference, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
