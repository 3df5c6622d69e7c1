/*
 * Supplies the base connection builder with TrueAgent connection objects for GET, POST and
 * multipart requests. Each init method picks a TAA connection class by the shape of the request.
 * GET uses query params when they are given. POST takes either a form map or a raw string body.
 * Multipart adds one form part for each file entry. create returns a new builder bound to the same
 * context.
 */
package com.wellero.android.trueagent.hybrid.component

import android.content.Context

import com.cyneno.android.tool.connection2.internet.InternetConnection
import com.garvora.androidhybridprotocol.mvp.model.connection.IConnectionBuilder
import com.garvora.androidhybridprotocol.mvp.model.connection.impl.BaseConnectionBuilder
import com.wellero.android.trueagent.connection.TAAGetHttpConnection
import com.wellero.android.trueagent.connection.TAAPostConnection
import com.wellero.android.trueagent.connection.TAAPostMultipartConnection

import java.util.Hashtable

import okhttp3.MediaType
import okhttp3.RequestBody

class TrueAgentConnectionBuilder3(pContext: Context) : BaseConnectionBuilder(pContext) {
    override fun create(): IConnectionBuilder = TrueAgentConnectionBuilder3(context)

    override fun initGetConnection(context: Context,
                                   url: String,
                                   params: Hashtable<String, String>?,
                                   needUrlEncode: Boolean): InternetConnection {
        // A null params map selects the URL-only constructor, so needUrlEncode has no effect in
        // that case.
        return if (params != null) {
            TAAGetHttpConnection(context, url, params, needUrlEncode)
        } else {
            TAAGetHttpConnection(context, url)
        }
    }

    override fun initPostConnection(context: Context,
                                    url: String,
                                    params: Hashtable<String, String>): InternetConnection {
        return TAAPostConnection(context, url, params)
    }

    override fun initPostConnection(context: Context,
                                    url: String,
                                    stringBody: String): InternetConnection {
        val connection = TAAPostConnection(context, url)

        // The body carries no media type of its own; the cast selects the RequestBody.create
        // overload that takes a MediaType and a String.
        val body = RequestBody.create(null as MediaType?, stringBody)
        connection.setRequestBody(body)

        return connection
    }

    override fun initPostMultiPartConnection(context: Context,
                                             url: String,
                                             params: Hashtable<String, String>,
                                             fileBodys: Hashtable<String, BaseConnectionBuilder.MyFileBody>?): InternetConnection {
        val connection = TAAPostMultipartConnection(context, url, params)

        // With a null file map, the connection carries only the text params passed to its
        // constructor.
        fileBodys?.let { pFileBodys: Hashtable<String, BaseConnectionBuilder.MyFileBody> ->
            val keys = pFileBodys.keys()
            while (keys.hasMoreElements()) {
                val name = keys.nextElement()
                // Hashtable holds no null values, so each key from keys() resolves to a stored
                // file body here.
                val fileBody = pFileBodys[name] as BaseConnectionBuilder.MyFileBody
                // MediaType.parse returns null for a malformed mime type, and that null is passed
                // on to the form part.
                val media = MediaType.parse(fileBody.mimeType)

                connection.addFormDataPart(name, media, fileBody.file)
            }
        }

        return connection
    }
}
