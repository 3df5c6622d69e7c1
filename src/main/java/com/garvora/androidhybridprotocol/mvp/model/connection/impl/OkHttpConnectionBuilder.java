/*
 * Implements the four connection factories with OkHttp-based connection classes. create makes a
 * new builder that shares the same Context, which is how BaseConnectionProvider gets a clean
 * builder for each request.
 */
package com.garvora.androidhybridprotocol.mvp.model.connection.impl;

import android.content.Context;

import com.cyneno.android.tool.connection2.internet.InternetConnection;
import com.cyneno.android.tool.connection2.internet.okhttp.OkHttpGetConnection;
import com.cyneno.android.tool.connection2.internet.okhttp.OkHttpPostConnection;
import com.cyneno.android.tool.connection2.internet.okhttp.OkHttpPostMultiPartConnection;
import com.garvora.androidhybridprotocol.mvp.model.connection.IConnectionBuilder;

import java.util.Enumeration;
import java.util.Hashtable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class OkHttpConnectionBuilder extends BaseConnectionBuilder {

    public OkHttpConnectionBuilder(Context context) {
        super(context);
    }

    @Override
    public IConnectionBuilder create() {
        return new OkHttpConnectionBuilder(getContext());
    }

    @Override
    protected InternetConnection initGetConnection(Context context, String url, Hashtable<String, String> params, boolean needUrlEncode) {
        InternetConnection connection = null;
        // Without params the url-only constructor is used, so in that case the URL-encode flag has
        // no effect.
        if (params != null) {
            connection = new OkHttpGetConnection(context, url, params, needUrlEncode);
        } else {
            connection = new OkHttpGetConnection(context, url);
        }
        return connection;
    }

    @Override
    protected InternetConnection initPostConnection(Context context, String url, Hashtable<String, String> params) {
        return new OkHttpPostConnection(context, url, params);
    }

    @Override
    protected InternetConnection initPostConnection(Context context, String url, String stringBody) {
        OkHttpPostConnection connection = new OkHttpPostConnection(context, url);
        // With a null media type OkHttp declares no content type for the body and encodes the
        // string as UTF-8.
        RequestBody requestBody = RequestBody.create(null, stringBody);
        connection.setRequestBody(requestBody);
        return connection;
    }

    @Override
    protected InternetConnection initPostMultiPartConnection(Context context, String url, Hashtable<String, String> params, Hashtable<String, MyFileBody> fileBodys) {
        // Name-value params become ordinary form fields next to the file parts. Each file becomes
        // a form-data part named by its key, and MediaType.parse returns null for a type string it
        // cannot parse.
        OkHttpPostMultiPartConnection connection = new OkHttpPostMultiPartConnection(context, url, params);
        if (fileBodys != null) {
            Enumeration<String> keys = fileBodys.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                MyFileBody myFileBody = fileBodys.get(key);
                connection.addFormDataPart(key, MediaType.parse(myFileBody.mimeType), myFileBody.file);
            }
        }
        return connection;
    }
}
