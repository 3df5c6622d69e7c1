/*
 * Opens a named SharedPreferences file once, in the constructor, and offers typed reads that
 * return the given default when a key is absent. Writes go through the editor returned by edit,
 * and they take effect only once the caller commits or applies it.
 */
package com.cyneno.android.tool.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file for subclasses to keep their values in.
 */
public class SaveData {

    /**
     * Protected, so subclasses can read or listen on the file directly.
     */
    protected SharedPreferences sharedPreference;

    public SaveData(Context context, String name, int mode) {
        sharedPreference = context.getSharedPreferences(name, mode);
    }

    public SharedPreferences.Editor edit() {
        return sharedPreference.edit();
    }

    public int getInt(String key, int defValue) {
        return sharedPreference.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sharedPreference.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sharedPreference.getString(key, defValue);
    }
}
