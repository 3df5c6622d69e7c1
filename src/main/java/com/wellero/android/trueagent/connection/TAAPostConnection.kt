/*
 * A concrete POST connection. It fixes the verb to POST and rebuilds itself from the context and
 * URL, so the base copy logic can reattach the body.
 */
package com.wellero.android.trueagent.connection

import android.content.Context

import java.util.Hashtable

import okhttp3.MediaType
import okhttp3.RequestBody

class TAAPostConnection : TAAOkHttpRequestBodyConnection {

    constructor(pContext: Context,
                pUrl: String) : super(pContext, pUrl)

    constructor(context: Context,
                url: String,
                params: Hashtable<String, String>) : this(context, url) {
        // The form body is set only after the two-argument constructor has finished.
        onInitFormBody(params)
    }

    constructor(context: Context,
                url: String,
                mediaType: MediaType,
                params: String) : this(context, url) {

        val requestBody: RequestBody = RequestBody.create(mediaType, params)
        setRequestBody(requestBody)
    }

    override fun method(): Method {
        return Method.POST
    }

    override fun create(): TAAOkHttpRequestBodyConnection {
        // Only the context and URL go into the new instance. The base doDeepCopy then assigns the
        // body.
        return TAAPostConnection(context, url)
    }
}
