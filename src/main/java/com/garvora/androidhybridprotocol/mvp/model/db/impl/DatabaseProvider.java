/*
 * Turns the Cursor from a subclass's onQuery into a JSON array string with one object per row,
 * keyed by column name. Subclasses supply only the cursor; query is final and closes it on every
 * path that returns.
 */
package com.garvora.androidhybridprotocol.mvp.model.db.impl;

import android.database.Cursor;

import com.cyneno.android.tool.Log;
import com.garvora.androidhybridprotocol.mvp.model.db.IDatabaseProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description 数据库适配类
 */
public abstract class DatabaseProvider implements IDatabaseProvider {
	@Override
	public final String query(String sql) {
		Cursor c = onQuery(sql);
		Log.e("cursor = " + c);
		// A null cursor or one with no rows gives null rather than "[]", closing the cursor first
		// if there is one.
		if (c == null || !c.moveToFirst()) {
			if (c != null) {
				c.close();
			}
			return null;
		}
		JSONArray ja = new JSONArray();
		// once any value has been stored, every following row is added
		boolean putIn = false;
		while (!c.isAfterLast()) {
			JSONObject jo = new JSONObject();
			for (int i = 0; i < c.getColumnCount(); i++) {
				String columnName = c.getColumnName(i);
				Object value = null;
				// Strings, integers (read as long) and floats (read as double) are kept; null and
				// blob columns are left out of the row object.
				switch (c.getType(i)) {
				case Cursor.FIELD_TYPE_STRING:
					value = c.getString(i);
					break;
				case Cursor.FIELD_TYPE_INTEGER:
					value = c.getLong(i);
					break;

				case Cursor.FIELD_TYPE_FLOAT:
					value = c.getDouble(i);
					break;
				default:
					break;
				}
				if (value != null) {
					try {
						jo.put(columnName, value);
						putIn = true;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// For rows (NULL), (7), (NULL) in column n the result is [{"n":7},{}]: row one is
			// skipped, and row three is added as an empty object.
			if (putIn) {
				ja.put(jo);
			}
			c.moveToNext();
		}
		c.close();
		return ja.toString();
	}

	/**
	 * Returns the cursor for sql, or null; query takes ownership and closes it.
	 */
	protected abstract Cursor onQuery(String sql);
}
