/*
 * Base class for requests that carry a body. Subclasses choose PUT, POST or DELETE through
 * method() and make fresh instances through create(). The body comes from a form map, from a
 * string with a media type, or from setRequestBody. When a request is built, onRequest writes the
 * verb and the stored body onto the builder before the parent builds it. Copies share the same
 * body object.
 */
package com.wellero.android.trueagent.connection

import android.content.Context

import java.util.Enumeration
import java.util.Hashtable

import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

abstract class TAAOkHttpRequestBodyConnection: TAAOkHttpConnection{

    /**
     * Holds the verb string that onRequest passes to OkHttp's Request.Builder.method.
     */
    enum class Method(internal var mMethod: String) {

        PUT("PUT"),
        POST("POST"),
        DELETE("DELETE");

        fun method(): String {
            return mMethod
        }
    }

    private var mRequestBody: RequestBody? = null

    constructor(pContext: Context,
                pUrl: String) : super(pContext, pUrl)

    constructor(context: Context,
                url: String,
                params: Hashtable<String, String>) : this(context, url) {
        onInitFormBody(params)
    }

    constructor(context: Context,
                url: String,
                mediaType: MediaType,
                params: String) : this(context, url) {

        val requestBody: RequestBody = RequestBody.create(mediaType, params)
        setRequestBody(requestBody)
    }

    protected fun onInitFormBody(pParams: Hashtable<String, String>?) {

        // A null or empty map leaves the body null. OkHttp's method() requires a body for POST and
        // PUT, so such a connection needs setRequestBody before it is sent.
        if (pParams != null && pParams.size > 0) {

            var formBody: FormBody.Builder = FormBody.Builder()
            val keys: Enumeration<String> = pParams.keys()
            // Hashtable enumeration order is not insertion order, so form fields may be encoded in
            // any order.
            while (keys.hasMoreElements()) {

                val key: String = keys.nextElement()
                val value: String? = pParams.get(key)
                // Hashtable rejects null values, so each enumerated key yields a non-null value
                // for FormBody.add.
                formBody.add(key, value)
            }
            val requestBody: RequestBody = formBody.build()
            setRequestBody(requestBody)
        }
    }

    protected fun getRequestBody(): RequestBody? {
        return mRequestBody
    }

    fun setRequestBody(pRequestBody: RequestBody) {
        mRequestBody = pRequestBody
    }

    protected fun onRequest(pRequestBuilder: Request.Builder) {
        // This must run before super.request builds the Request, which is why request() calls it
        // first.
        method()?.let { pRequestBuilder.method(it.method(), getRequestBody()) }
    }

    protected override fun request(pRequestBuilder: Request.Builder): Request {
        onRequest(pRequestBuilder)

        return super.request(pRequestBuilder)
    }

    protected override fun doDeepCopy(): TAAOkHttpRequestBodyConnection {
        val copy: TAAOkHttpRequestBodyConnection = create()

        // The copy points at the same RequestBody instance, not a duplicate of it.
        copy.mRequestBody = mRequestBody
        return copy
    }

    protected abstract fun method(): Method
    protected abstract fun create(): TAAOkHttpRequestBodyConnection
}
