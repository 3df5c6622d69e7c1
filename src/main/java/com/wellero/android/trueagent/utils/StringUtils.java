package com.wellero.android.trueagent.utils;

import android.text.TextUtils;

@SuppressWarnings({"DefaultFileTemplate", "SameParameterValue"})
public class StringUtils {

    /**
     * check string
     *
     * @param sourceString sourceString
     * @param defaultValue defaultValue
     * @return check string
     */
    public static String checkString(String sourceString, String defaultValue) {
        // Null and empty strings take defaultValue. Whitespace-only text is returned unchanged.
        if (TextUtils.isEmpty(sourceString)) {
            return defaultValue;
        } else {
            return sourceString;
        }
    }
}
