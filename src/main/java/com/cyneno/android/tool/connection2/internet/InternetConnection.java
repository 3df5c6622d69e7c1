package com.cyneno.android.tool.connection2.internet;

import android.content.Context;

import com.cyneno.android.tool.connection2.Connection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A connection over HTTP: request headers and a timeout go out, response headers come back.
 */
public abstract class InternetConnection extends Connection {

    private Map<String, String> headers = new LinkedHashMap<>();
    private int timeout;

    public InternetConnection(Context context, String url) {
        super(context, url);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    protected Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * In milliseconds, for connecting, reading and writing each; 0 keeps the client's default.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    protected int getTimeout() {
        return timeout;
    }

    /**
     * Gives a copy the headers, timeout and error handler of this one.
     */
    protected void copySettingsTo(InternetConnection copy) {
        copy.headers.putAll(headers);
        copy.timeout = timeout;
        copy.setErrorHandler(getErrorHandler());
    }

    /**
     * Null before a response came or when the response has no such header.
     */
    public abstract String getResponseHeader(String name);

    /**
     * The response's Last-Modified time in milliseconds, 0 when it has none.
     */
    public abstract long getLastModified();
}
