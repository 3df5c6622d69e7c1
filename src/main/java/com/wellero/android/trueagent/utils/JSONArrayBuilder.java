package com.wellero.android.trueagent.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSONArray build utils
 *
 */
@SuppressWarnings({"unused", "SameParameterValue"})
public class JSONArrayBuilder {

    // Never null: the constructor and clear always assign an array.
    private JSONArray mJSONArray;

    /**
     * create builder
     *
     * @return Builder
     */
    public static final JSONArrayBuilder create() {
        return new JSONArrayBuilder(null);
    }

    /**
     * create builder
     *
     * @param str str
     * @return Builder
     */
    public static final JSONArrayBuilder create(String str) {
        // Unparseable text is logged and yields an empty array rather than failing.
        JSONArray jsonArray = null;
        try {
            jsonArray = str == null ? null : new JSONArray(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONArrayBuilder(jsonArray);
    }

    /**
     * create builder
     *
     * @param jsonArray jsonArray
     * @return Builder
     */
    public static final JSONArrayBuilder create(JSONArray jsonArray) {
        // Keeps the given array, so puts through this builder also change the caller's array until
        // clear replaces it.
        return new JSONArrayBuilder(jsonArray);
    }

    /**
     * create builder
     *
     * @param list source list
     * @return builder
     */
    public static final JSONArrayBuilder create(List list) {
        JSONArray jsonArray = new JSONArray(list);
        return new JSONArrayBuilder(jsonArray);
    }

    /**
     * Builder
     *
     * @param jsonArray jsonArray
     */
    private JSONArrayBuilder(JSONArray jsonArray) {
        this.mJSONArray = jsonArray;
        if (this.mJSONArray == null) {
            this.mJSONArray = new JSONArray();
        }
    }

    /**
     * 添加String值到末尾
     *
     * @param args vararg
     * @return Builder
     */
    public JSONArrayBuilder put(String... args) {
        // Each String resolves to put(Object), not back to this varargs method. Null entries are
        // skipped, so later ones move up an index.
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                put(args[i]);
            }
        }
        return this;
    }

    /**
     * 添加int值到末尾
     *
     * @param arg arg
     * @return Builder
     */
    public JSONArrayBuilder put(int arg) {
        // Boxing routes the value to put(Object), which skips nothing here since a boxed value is
        // never null.
        return put(Integer.valueOf(arg));
    }

    /**
     * 添加long值到末尾
     *
     * @param arg arg
     * @return Builder
     */
    public JSONArrayBuilder put(long arg) {
        return put(Long.valueOf(arg));
    }

    /**
     * 添加double值到末尾
     *
     * @param arg arg
     * @return Builder
     */
    public JSONArrayBuilder put(double arg) {
        return put(Double.valueOf(arg));
    }

    /**
     * 添加boolean值到末尾
     *
     * @param arg arg
     * @return Builder
     */
    public JSONArrayBuilder put(boolean arg) {
        return put(Boolean.valueOf(arg));
    }

    /**
     * 添加值到末尾
     *
     * @param arg arg
     * @return Builder
     */
    public JSONArrayBuilder put(Object arg) {
        if (arg != null) {
            mJSONArray.put(arg);
        }
        return this;
    }

    /**
     * get string
     *
     * @param index     index
     * @return String
     */
    public String getString(int index) {
        return getString(index, null);
    }

    /**
     * get string
     *
     * @param index        index
     * @param defaultValue defaultValue
     * @return String
     */
    public String getString(int index, String defaultValue) {
        Object obj = get(index);

        // Only actual String entries are returned. Numbers, nested values, null entries and
        // out-of-range indexes give defaultValue.
        if (obj != null && obj instanceof String) {
            return (String) obj;
        } else {
            return defaultValue;
        }
    }

    /**
     * get object
     *
     * @param index index
     * @return Object
     */
    public Object get(int index) {
        return mJSONArray.opt(index);
    }

    /**
     * 获取数组长度
     *
     * @return int
     */
    public int length() {
        return mJSONArray.length();
    }

    /**
     * convert to list
     *
     * @return ArrayList
     */
    public ArrayList toList() {
        ArrayList list = new ArrayList();
        for (int i = 0; i < mJSONArray.length(); i++) {
            // JSONObject.NULL entries are kept as they are, not turned into null.
            list.add(mJSONArray.opt(i));
        }
        return list;
    }

    /**
     * clear all objects
     *
     * @return Builder
     */
    public JSONArrayBuilder clear() {
        mJSONArray = new JSONArray();
        return this;
    }

    /**
     * get JSONArray
     *
     * @return JSONArray
     */
    public JSONArray build() {
        try {
            // Returns a copy made by a text round trip, so later changes to the builder don't
            // reach it.
            return new JSONArray(mJSONArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
