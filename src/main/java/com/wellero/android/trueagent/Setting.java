/*
 * Keeps app preferences in a private SharedPreferences file through SaveData, with one shared
 * instance from newInstance. It stores a history of test web URLs as a JSON array string and the
 * config-update last-modified time that IConfigUpdateSaver asks for.
 */
package com.wellero.android.trueagent;

import android.content.Context;
import android.text.TextUtils;

import com.cyneno.android.tool.data.SaveData;
import com.wellero.mobile.android.configupdate.model.IConfigUpdateSaver;

import org.json.JSONArray;
import org.json.JSONException;

public class Setting extends SaveData implements IConfigUpdateSaver {

	// SharedPreferance Name
	private static final String SAVE_NAME = "TRUE_AGENT2_SAVE_0";

	// Parameter
	private static final String TEST_WEB_HISTORY = "TEST_WEB_HISTORY";
	private static final String CONFIG_UPDATE = "CONFIG_UPDATE";

	private static Setting self;

	public static Setting newInstance(Context context) {
		if (self == null) {
			self = new Setting(context);
		}
		return self;
	}

	public static Setting getInstance() {
		return self;
	}

	private Setting(Context context) {
		super(context, SAVE_NAME, Context.MODE_PRIVATE);
	}

	public void putTestWebHistory(String url) {
		if (TextUtils.isEmpty(url))
			return;
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(url);
		JSONArray currentList = getTestWebHistory();
		// The newest URL goes first, followed by at most 9 older entries, so the history holds up
		// to 10. With 10 stored, the oldest is dropped. Duplicates are kept.
		for (int i = 0; i < currentList.length() && i < 9; i++) {
			jsonArray.put(currentList.opt(i));
		}
		// commit writes synchronously before returning.
		edit().putString(TEST_WEB_HISTORY, jsonArray.toString()).commit();
	}

	public JSONArray getTestWebHistory() {
		// The default "[]" makes an empty history parse to an empty array.
		String jsonStr = getString(TEST_WEB_HISTORY, "[]");
		try {
			return new JSONArray(jsonStr);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public long getConfigLastModified() {
		// Returns 0 when no time has been saved yet.
		return getLong(CONFIG_UPDATE, 0L);
	}

	@Override
	public void setConfigLastModified(long time) {
		edit().putLong(CONFIG_UPDATE, time).commit();
	}
}
