/*
 * Describes a builder that records request settings through its setters, adds any number of file
 * parts, and turns that state into an IConnection2 on build. create gives a new, independent
 * builder.
 */
package com.garvora.androidhybridprotocol.mvp.model.connection;

import com.cyneno.android.tool.connection2.IConnection2;

import java.util.Hashtable;

public interface IConnectionBuilder {
    public enum Method {
        GET,
        POST
    }

    IConnectionBuilder create();

    void setUrl(String url);

    void setTimeout(int timeout);

    void setMethod(Method method);

    void enableUrlEncode(boolean enable);

    void setHeaders(Hashtable<String, String> headers);

    void setStringBody(String stringBody);

    void setNamedValueBody(Hashtable<String, String> params);

    void addFileBody(String fileName, String filePath, String contentType);

    IConnection2 build();
}
