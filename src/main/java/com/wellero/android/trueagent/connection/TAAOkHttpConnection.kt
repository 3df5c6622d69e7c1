/*
 * Base class for the app's OkHttp connections. When the build's pinning flag is set, it loads a
 * client keystore through Test and installs a TLS socket factory on the builder before the parent
 * creates the client. This happens on every client creation, so each one decrypts and reads the
 * asset-backed keystore again.
 */
package com.wellero.android.trueagent.connection

import android.content.Context

import com.cyneno.android.tool.connection2.internet.okhttp.OkHttpConnection
import com.wellero.android.trueagent.BuildConfig

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.security.KeyStore

import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

import okhttp3.OkHttpClient
import okhttp3.internal.platform.Platform

abstract class TAAOkHttpConnection: OkHttpConnection {

    constructor(context: Context?, url: String?) : super(context, url)

    /**
     * The factory is set only when pBuilder is non-null. Either way, the parent gets the same
     * builder.
     */
    override fun onCreateClient(pBuilder: OkHttpClient.Builder?): OkHttpClient {
        if (BuildConfig.ENABLE_PIN_CERT) {
            customTrust(pBuilder)
            customPinning(pBuilder)
        }
        return super.onCreateClient(pBuilder)
    }

    // Loads the PKCS12 client keystore from the encrypted assets and uses it for TLS client authentication.
    private fun customTrust(pBuilder: OkHttpClient.Builder?) {
        val test = Test(context)
        val pest = test.getPest()
        val keyStore = KeyStore.getInstance("PKCS12")
        val inputStream: InputStream = ByteArrayInputStream(test.getTest())
        // The same password opens the PKCS12 file here and unlocks its private key in init below.
        // A wrong password makes either call throw.
        keyStore.load(inputStream, pest.toCharArray())
        val keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keyManagerFactory.init(keyStore, pest.toCharArray())
        val context = SSLContext.getInstance("TLS")
        // Passing null trust managers and a null random source keeps the platform defaults for
        // checking server certificates. Only the client key material is replaced.
        context.init(keyManagerFactory.keyManagers, null, null)
        pBuilder?.sslSocketFactory(context.getSocketFactory())
    }

    private fun customPinning(pBuilder: OkHttpClient.Builder?) {
    }
}
