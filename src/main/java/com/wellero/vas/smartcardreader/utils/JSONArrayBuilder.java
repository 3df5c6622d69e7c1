/*
 * Fluent wrapper around an org.json JSONArray that drops nulls on put and hands out a copy from
 * build. A builder starts from an empty array, parsed text, an existing array or a list. Null or
 * unparsable text falls back to an empty array.
 */
package com.wellero.vas.smartcardreader.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/*
 * Sample :
 *  <code>
 *             String[] tests = new String[]{"ONE","TWO",""};
 *             JSONArrayBuilder.create().put(tests).build();
 *  </code>
 */
public class JSONArrayBuilder {

    public static final JSONArrayBuilder create() {
        return new JSONArrayBuilder(null);
    }

    /**
     * A parse error is printed and swallowed, so bad text gives an empty builder instead of an
     * exception.
     */
    public static final JSONArrayBuilder create(String jsonArrayString) {

        JSONArray jsonArray = null;
        try {
            jsonArray = jsonArrayString == null ? null : new JSONArray(jsonArrayString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONArrayBuilder(jsonArray);
    }

    /**
     * Holds the given array itself, so later puts also change the caller's array.
     */
    public static final JSONArrayBuilder create(JSONArray itemArray) {
        return new JSONArrayBuilder(itemArray);
    }

    public static final JSONArrayBuilder create(List list) {
        return new JSONArrayBuilder(new JSONArray(list));
    }

    private JSONArray mJSONArray;

    private JSONArrayBuilder(JSONArray jsonArray) {
        mJSONArray = jsonArray;
        if (mJSONArray == null) {
            mJSONArray = new JSONArray();
        }
    }

    /**
     * Sends each element through put(Object), so null entries are dropped but empty strings are
     * kept. For example, {"ONE", null, ""} adds "ONE" and "".
     */
    public JSONArrayBuilder put(String... strings) {
        if (strings != null && strings.length > 0) {
            for (int i = 0; i < strings.length; i++) {
                put(strings[i]);
            }
        }
        return this;
    }

    public JSONArrayBuilder put(List<String> strings) {
        if (strings != null) {
            int size = strings.size();
            for (int i = 0; i < size; i++) {
                put(strings.get(i));
            }
        }
        return this;
    }

    /**
     * Boxing routes the primitive overloads to put(Object).
     */
    public JSONArrayBuilder put(int i) {
        return put(Integer.valueOf(i));
    }

    public JSONArrayBuilder put(long l) {
        return put(Long.valueOf(l));
    }

    public JSONArrayBuilder put(double d) {
        return put(Double.valueOf(d));
    }

    public JSONArrayBuilder put(boolean b) {
        return put(Boolean.valueOf(b));
    }

    public JSONArrayBuilder put(Object object) {
        if (object != null) {
            mJSONArray.put(object);
        }
        return this;
    }

    public String getString(int index) {
        return getString(index, null);
    }

    /**
     * Returns the default when the index is out of range or the element is not a String; numbers
     * are not converted.
     */
    public String getString(int index, String defaultValue) {

        Object object = get(index);
        if (object != null && object instanceof String) {
            return (String) object;
        }

        return defaultValue;
    }

    /**
     * opt returns null for an out-of-range index instead of throwing.
     */
    public Object get(int index) {
        return mJSONArray.opt(index);
    }

    public int length() {
        return mJSONArray.length();
    }

    public ArrayList toList() {
        ArrayList result = new ArrayList<>();
        for (int i = 0; i < mJSONArray.length(); i++) {
            result.add(mJSONArray.opt(i));
        }
        return result;
    }

    /**
     * Swaps in a new array rather than emptying the current one, so an array passed to
     * create(JSONArray) keeps its contents.
     */
    public JSONArrayBuilder clear() {
        mJSONArray = new JSONArray();
        return this;
    }

    /**
     * Re-parses the text form to return an independent copy, so later puts do not change an array
     * already built. It returns null only if that re-parse fails.
     */
    public JSONArray build() {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(mJSONArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonArray;
    }
}
