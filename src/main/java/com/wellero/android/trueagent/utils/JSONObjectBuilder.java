package com.wellero.android.trueagent.utils;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"DefaultFileTemplate", "SameParameterValue"})
public class JSONObjectBuilder {

    // Never null after construction. Unparseable or empty source text gives an empty object.
    private JSONObject mJSONObject;

    /**
     * 构建一个空的builder
     *
     * @return builder
     */
    public static JSONObjectBuilder create() {
        return new JSONObjectBuilder((String) null);
    }

    /**
     * 构建builder
     *
     * @param sourceText sourceText
     * @return builder
     */
    public static JSONObjectBuilder create(String sourceText) {
        return new JSONObjectBuilder(sourceText);
    }

    /**
     * 构建builder
     *
     * @param sourceJSONObject sourceJSONObject
     * @return builder
     */
    public static JSONObjectBuilder create(JSONObject sourceJSONObject) {
        // The source is copied through its text, so later puts don't change the caller's object.
        final String jsonObjectAsString;

        if (sourceJSONObject != null) {
            jsonObjectAsString = sourceJSONObject.toString();
        } else {
            jsonObjectAsString = null;
        }

        return new JSONObjectBuilder(jsonObjectAsString);
    }

    /**
     * 空的构造函数
     */
    public JSONObjectBuilder() {
        this((String) null);
    }

    /**
     * 根据JSON字符串构建
     *
     * @param sourceJSONObjectAsString sourceJSON
     */
    public JSONObjectBuilder(String sourceJSONObjectAsString) {
        // isEmpty covers both null and "". Invalid JSON is logged and falls back to an empty
        // object.
        if (!TextUtils.isEmpty(sourceJSONObjectAsString)) {
            try {
                mJSONObject = new JSONObject(sourceJSONObjectAsString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (mJSONObject == null) {
            mJSONObject = new JSONObject();
        }
    }

    /**
     * 返回该object的所有key
     *
     * @return key iterator
     */
    public Iterator<String> keys() {
        if (mJSONObject != null) {
            return mJSONObject.keys();
        } else {
            return null;
        }
    }

    /**
     * 获取key的数量
     *
     * @return key的数量
     */
    public int length() {
        return mJSONObject.length();
    }

    /**
     * get string
     *
     * @param name name
     * @return String
     */
    public String getString(String name) {
        // A missing key gives "" here, not null. Use the two-argument form for another default.
        return mJSONObject.optString(name);
    }

    /**
     * get string
     *
     * @param name         name
     * @param defaultValue defaultValue
     * @return String
     */
    public String getString(String name, String defaultValue) {
        return mJSONObject.optString(name, defaultValue);
    }

    /**
     * get boolean
     *
     * @param name name
     * @return boolean
     */
    public boolean getBoolean(String name) {
        // A missing key gives false.
        return mJSONObject.optBoolean(name);
    }

    /**
     * get boolean
     *
     * @param name         name
     * @param defaultValue defaultValue
     * @return boolean
     */
    public boolean getBoolean(String name, boolean defaultValue) {
        return mJSONObject.optBoolean(name, defaultValue);
    }

    /**
     * get double
     *
     * @param name name
     * @return double
     */
    public double getDouble(String name) {
        // A missing or non-numeric value gives NaN.
        return mJSONObject.optDouble(name);
    }

    /**
     * get double
     *
     * @param name         name
     * @param defaultValue defaultValue
     * @return double
     */
    public double getDouble(String name, double defaultValue) {
        return mJSONObject.optDouble(name, defaultValue);
    }

    /**
     * get long
     *
     * @param name name
     * @return long
     */
    public long getLong(String name) {
        // A missing or non-numeric value gives 0.
        return mJSONObject.optLong(name);
    }

    /**
     * get long
     *
     * @param name         name
     * @param defaultValue defaultValue
     * @return long
     */
    public long getLong(String name, long defaultValue) {
        return mJSONObject.optLong(name, defaultValue);
    }

    /**
     * get int
     *
     * @param name name
     * @return int
     */
    public int getInt(String name) {
        // A missing or non-numeric value gives 0.
        return mJSONObject.optInt(name);
    }

    /**
     * get int
     *
     * @param name         name
     * @param defaultValue defaultValue
     * @return int
     */
    public int getInt(String name, int defaultValue) {
        return mJSONObject.optInt(name, defaultValue);
    }

    /**
     * 获取JSONObject
     *
     * @param name name
     * @return JSONObject
     */
    public JSONObject getJSONObject(String name) {
        // Null when the key is absent or holds something other than an object.
        return mJSONObject.optJSONObject(name);
    }

    /**
     * 获取JSONArray
     *
     * @param name name
     * @return JSONArray
     */
    public JSONArray getJSONArray(String name) {
        // Null when the key is absent or holds something other than an array.
        return mJSONObject.optJSONArray(name);
    }

    /**
     * 获取对象，name为空时返回null
     *
     * @param name name
     * @return Object
     */
    public Object get(String name) {
        // An empty or null name short-circuits to null without touching the object.
        if (!TextUtils.isEmpty(name)) {
            return mJSONObject.opt(name);
        }
        return null;
    }

    /**
     * 删除key
     *
     * @param name name
     * @return return the object which be removed
     */
    public Object remove(String name) {
        // Null when name is empty or the key is absent; otherwise the removed value.
        if (!TextUtils.isEmpty(name)) {
            if (mJSONObject.has(name)) {
                return mJSONObject.remove(name);
            }
        }
        return null;
    }

    /**
     * put boolean
     *
     * @param name  name
     * @param value value
     * @return Builder
     */
    public JSONObjectBuilder put(String name, boolean value) {
        // The cast boxes the value so the call reaches put(String, Object). Without it the call
        // would pick this same overload and recurse.
        return put(name, (Boolean) value);
    }

    /**
     * put double
     *
     * @param name  name
     * @param value value
     * @return Builder
     */
    public JSONObjectBuilder put(String name, double value) {
        return put(name, (Double) value);
    }

    /**
     * put int
     *
     * @param name  name
     * @param value value
     * @return Builder
     */
    public JSONObjectBuilder put(String name, int value) {
        return put(name, (Integer) value);
    }

    /**
     * put long
     *
     * @param name  name
     * @param value value
     * @return Builder
     */
    public JSONObjectBuilder put(String name, long value) {
        return put(name, (Long) value);
    }

    /**
     * put value
     *
     * @param name  name
     * @param value value
     * @return Builder
     */
    public JSONObjectBuilder put(String name, Object value) {
        // Empty names and null values are ignored, so passing null never removes an existing key.
        // A NaN or infinite number is rejected by JSONObject; the exception is logged and the key
        // left as it was.
        if (!TextUtils.isEmpty(name) && value != null) {
            try {
                mJSONObject.put(name, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * clear all objects
     *
     * @return Builder
     */
    public JSONObjectBuilder clear() {
        mJSONObject = new JSONObject();
        return this;
    }

    /**
     * get JSONObject
     *
     * @return JSONObject
     */
    public JSONObject build() {
        try {
            // Returns a copy made by a text round trip, so later puts on the builder don't reach
            // it.
            return new JSONObject(mJSONObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
