/*
 * Builds GET connections by appending the query parameters to the URL before passing it to the
 * shared OkHttp base. Copies are rebuilt from that finished URL alone.
 */
package com.wellero.android.trueagent.connection

import android.content.Context

import com.cyneno.android.tool.connection2.internet.okhttp.OkHttpConnection
import com.cyneno.android.tool.utils.HttpUtils

import java.util.Hashtable

class TAAGetHttpConnection: TAAOkHttpConnection {

    constructor(pContext: Context,
                pUrl: String) : super(pContext, pUrl)

    constructor(context: Context,
                url: String,
                params: Hashtable<String, String>,
                isEncode: Boolean) : this(context, url + HttpUtils.getParam(params, false, isEncode))

    /**
     * The URL already holds the query string from the second constructor, so passing it on is
     * enough to reproduce the request.
     */
    override fun doDeepCopy(): OkHttpConnection {
        return TAAGetHttpConnection(context, url)
    }
}
