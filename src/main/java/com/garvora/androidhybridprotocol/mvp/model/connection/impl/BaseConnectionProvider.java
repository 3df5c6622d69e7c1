/*
 * Reads the request settings url, method, urlEncode, header, stringBody, nameValueBody, fileBody
 * and timeout out of a Protocol. It replays them onto a new builder and builds the connection,
 * then attaches the stored error handler. The builder passed to the constructor is only asked for
 * create, never configured itself, so one provider can serve many requests without sharing state
 * between them.
 */
package com.garvora.androidhybridprotocol.mvp.model.connection.impl;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.connection2.IConnection2;
import com.cyneno.android.tool.connection2.handler.ErrorHandler;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.model.connection.IConnectionBuilder;
import com.garvora.androidhybridprotocol.mvp.model.connection.IConnectionProvider;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseConnectionProvider implements IConnectionProvider {

    private IConnectionBuilder mConnectionBuilder;
    private ErrorHandler errorHandler;


    public BaseConnectionProvider(IConnectionBuilder mConnectionBuilder) {
        this.mConnectionBuilder = mConnectionBuilder;
    }


    @Override
    public void setErrorHandler(ErrorHandler mErrorHandler) {
        this.errorHandler = mErrorHandler;
    }

    @Override
    public IConnection2 getConnection(Protocol protocol) {
        String url = protocol.getStringParam("url");

        String method = protocol.getStringParam("method");
        String urlEncode = protocol.getStringParam("urlEncode");
        JSONObject headerJson = protocol.getJSONObject("header");

        JSONObject stringBodyJson = protocol.getJSONObject("stringBody");
        JSONObject namedValueBodyJson = protocol.getJSONObject("nameValueBody");

        Object fileBodyObject = protocol.getParam("fileBody");
        String timeout = protocol.getStringParam("timeout");
        JSONArray fileBodyJSONArray = null;
        // fileBody may be a single object or an array. A single object is wrapped into a
        // one-element array so the loop below handles both forms, and any other type is ignored.
        if (fileBodyObject != null) {
            if (fileBodyObject instanceof JSONObject) {
                fileBodyJSONArray = new JSONArray();
                fileBodyJSONArray.put(fileBodyObject);
            } else if (fileBodyObject instanceof JSONArray) {
                fileBodyJSONArray = (JSONArray) fileBodyObject;
            }
        }

        Hashtable<String, String> headerParams = toParams(headerJson);
        Hashtable<String, String> postParams = toParams(namedValueBodyJson);
        String stringValue = null;
        // Only the "value" key of stringBody is used; for example, {"value":"abc"} sends abc as
        // the raw body.
        if (stringBodyJson != null) {
            if (stringBodyJson.has("value")) {
                stringValue = stringBodyJson.optString("value");
            }
        }

        Log.e("BaseConnectionProvider url = " + url);
        Log.e("BaseConnectionProvider method = " + method);
        Log.e("BaseConnectionProvider headerParams = " + headerParams);
        Log.e("BaseConnectionProvider postParams = " + postParams);
        Log.e("BaseConnectionProvider stringValue = " + stringValue);


        IConnectionBuilder myConnectionBuilder = mConnectionBuilder.create();
        myConnectionBuilder.setUrl(url);
        // Matching is exact and case-sensitive: "POST" selects POST, while "post", a missing value
        // or anything else falls back to GET.
        if ("POST".equals(method)) {
            myConnectionBuilder.setMethod(IConnectionBuilder.Method.POST);
        } else {
            myConnectionBuilder.setMethod(IConnectionBuilder.Method.GET);
        }

        // Only the exact string "yes" turns on URL encoding.
        myConnectionBuilder.enableUrlEncode("yes".equals(urlEncode));

        if (headerParams != null) {
            myConnectionBuilder.setHeaders(headerParams);
        }
        if (postParams != null) {
            myConnectionBuilder.setNamedValueBody(postParams);
        }
        if (stringValue != null) {
            myConnectionBuilder.setStringBody(stringValue);
        }
        // Each entry must be an object giving key, file and mimeType, and entries of any other
        // type are skipped.
        if (fileBodyJSONArray != null && fileBodyJSONArray.length() > 0) {
            for (int i = 0; i < fileBodyJSONArray.length(); i++) {
                Object object = fileBodyJSONArray.opt(i);
                if (object != null && object instanceof JSONObject) {
                    JSONObject fileBodyJson = (JSONObject) object;
                    String key = fileBodyJson.optString("key");
                    String filePath = fileBodyJson.optString("file");
                    String mimeType = fileBodyJson.optString("mimeType");
                    myConnectionBuilder.addFileBody(key, filePath, mimeType);
                }
            }
        }
        // The timeout arrives in seconds and is stored in milliseconds, so "15" becomes 15000. A
        // missing value keeps the 30000 default, and so does an unparsable one, because parseInt
        // throws before the multiplication.
        int realTimeout = 30 * 1000;
        if (timeout != null) {
            try {
                realTimeout = Integer.parseInt(timeout);

                realTimeout = realTimeout * 1000;

            } catch (Exception e) {

            }
        }
        myConnectionBuilder.setTimeout(realTimeout);
        IConnection2 connection = myConnectionBuilder.build();
        // The error handler is attached only when build returned a connection.
        if (connection != null) {
            connection.setErrorHandler(errorHandler);
        }
        return connection;
    }

    /**
     * A null object gives null, which lets the caller skip the setter. Each value is read with
     * optString, so {"n":5} gives the string "5".
     */
    private Hashtable<String, String> toParams(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        Hashtable<String, String> result = new Hashtable<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = jsonObject.optString(key);
            result.put(key, value);
        }
        return result;
    }

}
