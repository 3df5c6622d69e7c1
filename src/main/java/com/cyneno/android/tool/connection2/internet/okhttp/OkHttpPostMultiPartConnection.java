package com.cyneno.android.tool.connection2.internet.okhttp;

import android.content.Context;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A multipart/form-data POST: the params as text parts, then the added file parts.
 */
public class OkHttpPostMultiPartConnection extends OkHttpConnection {

    private MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
            .setType(MultipartBody.FORM);

    public OkHttpPostMultiPartConnection(Context context, String url,
            Hashtable<String, String> params) {
        super(context, url);
        if (params != null) {
            Enumeration<String> keys = params.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                multipartBuilder.addFormDataPart(key, params.get(key));
            }
        }
    }

    /**
     * The part's file name is the file's own name; the file is read when the request is sent.
     */
    public OkHttpPostMultiPartConnection addFormDataPart(String name, MediaType contentType,
            File file) {
        multipartBuilder.addFormDataPart(name, file.getName(), RequestBody.create(contentType, file));
        return this;
    }

    @Override
    protected Request request(Request.Builder builder) {
        builder.post(multipartBuilder.build());
        return super.request(builder);
    }

    @Override
    protected OkHttpConnection doDeepCopy() {
        OkHttpPostMultiPartConnection copy = new OkHttpPostMultiPartConnection(getContext(),
                getUrl(), null);
        try {
            for (MultipartBody.Part part : multipartBuilder.build().parts()) {
                copy.multipartBuilder.addPart(part);
            }
        } catch (IllegalStateException e) {
            // no parts added yet, the copy keeps its own empty builder
        }
        return copy;
    }
}
