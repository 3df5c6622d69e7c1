/*
 * Sends a POST whose body is fixed at construction or set later with setRequestBody, and request
 * attaches it when connect builds the request. The constructors differ only in how they fill
 * requestBody, and setRequestBody replaces whatever they set.
 */
package com.cyneno.android.tool.connection2.internet.okhttp;

import android.content.Context;

import java.util.Enumeration;
import java.util.Hashtable;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A POST with a form, a string or any other request body.
 */
public class OkHttpPostConnection extends OkHttpConnection {

    /**
     * Null means an empty form is sent. Deep copies share the same body object.
     */
    private RequestBody requestBody;

    public OkHttpPostConnection(Context context, String url) {
        super(context, url);
    }

    public OkHttpPostConnection(Context context, String url, Hashtable<String, String> params) {
        this(context, url);
        if (params != null) {
            FormBody.Builder formBody = new FormBody.Builder();
            // A Hashtable's key order is not insertion order, so the form fields can go out in any
            // order.
            Enumeration<String> keys = params.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                // A Hashtable holds no null values, so every add gets a non-null value.
                formBody.add(key, params.get(key));
            }
            requestBody = formBody.build();
        }
    }

    public OkHttpPostConnection(Context context, String url, MediaType mediaType, String body) {
        this(context, url);
        requestBody = RequestBody.create(mediaType, body);
    }

    public void setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    /**
     * With no body set, an empty form is sent.
     */
    @Override
    protected Request request(Request.Builder builder) {
        // OkHttp rejects a POST without a body, which is why an empty form is the fallback.
        builder.post(requestBody != null ? requestBody : new FormBody.Builder().build());
        return super.request(builder);
    }

    @Override
    protected OkHttpConnection doDeepCopy() {
        OkHttpPostConnection copy = new OkHttpPostConnection(getContext(), getUrl());
        // Both connections hold the same RequestBody object.
        copy.requestBody = requestBody;
        return copy;
    }
}
