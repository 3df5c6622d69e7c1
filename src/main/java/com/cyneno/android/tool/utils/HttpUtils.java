package com.cyneno.android.tool.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

public class HttpUtils {

    public static boolean isHttpConnection(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Joins the params as name=value pairs with '&amp;'. For a GET (isPost false) the result starts
     * with '?' so that it can follow the url; with encode each name and value is url-encoded.
     * No params give "".
     */
    public static String getParam(Hashtable<String, String> params, boolean isPost, boolean encode) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder(isPost ? "" : "?");
        Enumeration<String> keys = params.keys();
        while (keys.hasMoreElements()) {
            String key = keys.nextElement();
            String value = params.get(key);
            if (encode) {
                key = encode(key);
                value = encode(value);
            }
            builder.append(key).append('=').append(value);
            if (keys.hasMoreElements()) {
                builder.append('&');
            }
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
