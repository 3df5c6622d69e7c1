package com.wellero.vas.readcard.vascardwrapper.smartcardreader.utils;

import android.text.TextUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectBuilder {

    public static JSONObjectBuilder create() {
        return new JSONObjectBuilder();
    }

    public static JSONObjectBuilder create(String jsonObjectString) {
        return new JSONObjectBuilder(jsonObjectString);
    }

    /**
     * The source object is copied through its text, so puts on this builder never change it.
     */
    public static JSONObjectBuilder create(JSONObject jsonObject) {
        String jsonObjectString = null;
        if (jsonObject != null) {
            jsonObjectString = jsonObject.toString();
        }
        return new JSONObjectBuilder(jsonObjectString);
    }

    private JSONObject mJSONObject;

    public JSONObjectBuilder() {
        this(null);
    }

    /**
     * Null, empty or unparsable text gives an empty object; a parse error is only printed.
     */
    public JSONObjectBuilder(String jsonObjectString) {

        if (!TextUtils.isEmpty(jsonObjectString)) {
            try {
                mJSONObject = new JSONObject(jsonObjectString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (mJSONObject == null) {
            mJSONObject = new JSONObject();
        }
    }

    public boolean hasKey(String key) {
        return mJSONObject.has(key);
    }

    public Iterator<String> keys() {
        Iterator<String> result = null;
        if (mJSONObject != null) {
            result = mJSONObject.keys();
        }
        return result;
    }

    public int length() {
        return mJSONObject.length();
    }

    /**
     * A missing key gives "", not null, because optString returns an empty string.
     */
    public String getString(String key) {
        return mJSONObject.optString(key);
    }

    public String getString(String key, String defaultValue) {
        return mJSONObject.optString(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return mJSONObject.optBoolean(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mJSONObject.optBoolean(key, defaultValue);
    }

    /**
     * A missing or non-numeric key gives NaN; getInt and getLong give 0 and getBoolean gives false
     * in the same case.
     */
    public double getDouble(String key) {
        return mJSONObject.optDouble(key);
    }

    public double getDouble(String key, double defaultValue) {
        return mJSONObject.optDouble(key, defaultValue);
    }

    public long getLong(String key) {
        return mJSONObject.optLong(key);
    }

    public long getLong(String key, long defaultValue) {
        return mJSONObject.optLong(key, defaultValue);
    }

    public int getInt(String key) {
        return mJSONObject.optInt(key);
    }

    public int getInt(String key, int defaultValue) {
        return mJSONObject.optInt(key, defaultValue);
    }

    public JSONObject getJSONObject(String key) {
        return mJSONObject.optJSONObject(key);
    }

    public JSONArray getJSONArray(String key) {
        return mJSONObject.optJSONArray(key);
    }

    /**
     * An empty or null key always gives null.
     */
    public Object get(String key) {

        if (TextUtils.isEmpty(key)){
            return null;
        }

        return mJSONObject.opt(key);
    }

    /**
     * Returns the removed value, or null when the key was absent or empty.
     */
    public Object remove(String key){

        if (TextUtils.isEmpty(key)){
            return null;
        }

        Object object = null;
        if (mJSONObject.has(key)){
            object = mJSONObject.remove(key);
        }

        return object;
    }

    public JSONObjectBuilder put(String key, boolean value) {
        return put(key, Boolean.valueOf(value));
    }

    public JSONObjectBuilder put(String key, double value) {
        return put(key, Double.valueOf(value));
    }

    public JSONObjectBuilder put(String key, int value) {
        return put(key, Integer.valueOf(value));
    }

    public JSONObjectBuilder put(String key, long value) {
        return put(key, Long.valueOf(value));
    }

    /**
     * An empty key or null value is ignored and leaves any existing value in place; use remove to
     * delete. The library rejects a non-finite double with JSONException, which is printed and
     * leaves the key unset.
     */
    public JSONObjectBuilder put(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            try {
                mJSONObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public JSONObjectBuilder clear(){
        mJSONObject = new JSONObject();
        return this;
    }

    /**
     * Returns a copy made by reparsing the text, independent of later changes. It gives null if
     * reparsing fails.
     */
    public JSONObject build() {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(mJSONObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }
}
