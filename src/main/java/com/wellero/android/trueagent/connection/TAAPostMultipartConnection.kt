/*
 * Builds multipart POST requests. A MultipartBody.Builder of form type is filled at construction
 * from an optional string map, then through chained addFormDataPart calls for text, files or byte
 * arrays. request() builds the body from the current builder and posts it. doDeepCopy gives the
 * copy a new builder holding the same parts. All parts must be added before the request is built,
 * because the builder is read at that moment.
 */
package com.wellero.android.trueagent.connection

import android.content.Context

import java.io.File
import java.util.Enumeration
import java.util.Hashtable

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody

class TAAPostMultipartConnection(pContext: Context,
                                 pUrl: String,
                                 pParams: Hashtable<String, String>?) : TAAOkHttpConnection(
        pContext, pUrl) {

    private lateinit var mMultipartBuilder: MultipartBody.Builder

    init {
        protectedInit(pParams)
    }

    constructor(context: Context,
                url: String) : this(context, url, null) {
    }

    private fun protectedInit (pParams: Hashtable<String, String>?) {

        // The field is assigned before the parameter loop because addFormDataPart reads this
        // lateinit field. Without this, the loop would throw UninitializedPropertyAccessException.
        mMultipartBuilder = MultipartBody.Builder()
        mMultipartBuilder.setType(MultipartBody.FORM)

        if (pParams != null && pParams.size > 0) {

            val keys: Enumeration<String> = pParams.keys()
            while (keys.hasMoreElements()) {

                val key: String = keys.nextElement()
                val value: String? = pParams.get(key)

                // The !! cannot fail here, because Hashtable never holds null values.
                addFormDataPart(key, value!!)
            }
        }
    }

    fun setType(pMediaType: MediaType): TAAPostMultipartConnection {

        // OkHttp requires the media type to be a multipart type and throws
        // IllegalArgumentException otherwise. The new type replaces FORM.
        mMultipartBuilder.setType(pMediaType)

        return this;
    }

    fun addFormDataPart(name: String, value: String): TAAPostMultipartConnection {

        mMultipartBuilder.addFormDataPart(name, value)

        return this;
    }

    fun addFormDataPart(name: String,
                        contentType: MediaType?,
                        fileBody: File): TAAPostMultipartConnection {

        val fileName: String = fileBody.name
        return addFormDataPart(name, fileName, contentType, fileBody)
    }

    fun addFormDataPart(name: String,
                        fileName: String,
                        contentType: MediaType?,
                        fileBody: File): TAAPostMultipartConnection {

        // A file-backed RequestBody reads the file only when the body is written. The file must
        // therefore still exist when the request is sent, not just when it is added.
        mMultipartBuilder.addFormDataPart(name, fileName, RequestBody.create(contentType, fileBody))

        return this;
    }

    fun addFormDataPart(name: String,
                        fileName: String,
                        contentType: MediaType,
                        byteBody: ByteArray): TAAPostMultipartConnection {

        mMultipartBuilder.addFormDataPart(name, fileName, RequestBody.create(contentType, byteBody))

        return this;
    }

    protected fun getMultipartBuilder(): MultipartBody.Builder? {
        return mMultipartBuilder
    }

    protected fun onBuilder(pMultipartBuilder: MultipartBody.Builder): MultipartBody {

        return pMultipartBuilder.build()
    }

    protected override fun request(pRequestBuilder: Request.Builder): Request {

        // build() throws IllegalStateException if no part has been added, so at least one part is
        // required before a request.
        pRequestBuilder.post(onBuilder(mMultipartBuilder))

        return pRequestBuilder.build()
    }

    override fun doDeepCopy(): TAAPostMultipartConnection {

        val multipartFormDataConnection: TAAPostMultipartConnection = TAAPostMultipartConnection(context, url)
        try {
            // The builder does not expose its parts, so they are read back from a built body. The
            // copy receives the same Part objects, sharing file and byte contents.
            val body = mMultipartBuilder.build()
            multipartFormDataConnection.mMultipartBuilder.setType(body.type())
            for (part in body.parts()) {
                multipartFormDataConnection.mMultipartBuilder.addPart(part)
            }
        } catch (e: IllegalStateException) {
            // no parts added yet, the copy keeps its own empty builder
        }

        return multipartFormDataConnection
    }
}
