/*
 * Reads a string from a JSONObject and returns "" instead of null, instead of the text "null" in
 * any letter case, and for any exception, including a missing key.
 */
package com.wellero.android.trueagent.json.util;

import org.json.JSONObject;

public class JSONParserUtil
{

    public static String getStringValue(JSONObject jsonObject, String key)
    {
        String value = "";

        try
        {
            value = jsonObject.getString(key);
            if (value == null || value.equalsIgnoreCase("null")) value = "";
        }
        catch (Exception e)
        {
        }

        return value;
    }
}
