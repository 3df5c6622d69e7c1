/*
 * Persists key-value pairs through SharedPreferences, using the editor and preference object from
 * the SaveData base class, which is built from the context, file name and mode. Each put, remove
 * and clear commits at once, so a following get sees the change.
 */
package com.garvora.androidhybridprotocol.mvp.model.data.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyneno.android.tool.data.SaveData;
import com.garvora.androidhybridprotocol.mvp.model.data.IDataCenter;

/**
 * 
 * @description 数据中心SharedPreference实现
 */
public class DataCenterPreference extends SaveData implements IDataCenter {

	public DataCenterPreference(Context context, String database,
			int savingMode) {
		super(context, database, savingMode);
	}

	@Override
	public void put(String key, Object value) {
		final SharedPreferences.Editor ed = edit();
		// Only String, Boolean, Integer, Float and Long are written; a value of any other type, or
		// null, matches no branch and leaves the key as it was, though the commit still runs.
		if (value instanceof String) {
			ed.putString(key, (String) value);
		} else if (value instanceof Boolean) {
			ed.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			ed.putInt(key, (Integer) value);
		} else if (value instanceof Float) {
			ed.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			ed.putLong(key, (Long) value);
		}
		ed.commit();
	}

	@Override
	public Object get(String key) {
		// Reads the full map and picks the key, so the stored value comes back boxed in its saved
		// type, or null if absent.
		return sharedPreference.getAll().get(key);
	}

	@Override
	public Object remove(String key) {
		// The old value is read before removal so it can be returned.
		Object obj = get(key);
		final SharedPreferences.Editor ed = edit();
		ed.remove(key);
		ed.commit();
		return obj;
	}

	@Override
	public void clear() {
		final SharedPreferences.Editor ed = edit();
		ed.clear();
		ed.commit();
	}

}
