/*
 * A GET connection whose only added work is to put the params into the url as a query string. Deep
 * copies keep that query, because it lives in the url itself.
 */
package com.cyneno.android.tool.connection2.internet.okhttp;

import android.content.Context;

import com.cyneno.android.tool.utils.HttpUtils;

import java.util.Hashtable;

public class OkHttpGetConnection extends OkHttpConnection {

    public OkHttpGetConnection(Context context, String url) {
        super(context, url);
    }

    /**
     * The params go into the url's query, url-encoded when encode is true.
     */
    public OkHttpGetConnection(Context context, String url, Hashtable<String, String> params,
            boolean encode) {
        // The query is appended once, here; doDeepCopy later reuses the finished url rather than
        // the params.
        this(context, url + HttpUtils.getParam(params, false, encode));
    }

    @Override
    protected OkHttpConnection doDeepCopy() {
        return new OkHttpGetConnection(getContext(), getUrl());
    }
}
