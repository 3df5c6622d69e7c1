/*
 * Decrypts two bundled assets at construction through mTestD and keeps them in memory. The result
 * is a byte array and a string, which TAAOkHttpConnection uses as a PKCS12 keystore and its
 * password. Construction throws IOException if either asset cannot be opened or read.
 */
package com.wellero.android.trueagent.connection

import android.content.Context

import com.cyneno.android.tool.utils.IOUtils

import java.io.IOException

class Test @Throws(IOException::class) constructor(pContext: Context) {

    // Hex-encoded AES key and IV used to decrypt the bundled assets.
    private val mTestD = TestD("REPLACE_WITH_32_HEX_CHAR_AES_KEY", "REPLACE_WITH_32_HEX_CHARS_AES_IV")
    private val mTest: ByteArray
    private val mPest: String

    init {
        val pInputStream = pContext.assets.open("t1234")
        mTest = IOUtils.readByteArrayFromInputStream(mTestD.toDecryptStream(pInputStream))


        val pInputStream1 = pContext.assets.open("12345")
        // The decrypted text is read whole and later turned into the password characters for both
        // the keystore and the key manager.
        mPest = IOUtils.readStringFromInputStream(mTestD.toDecryptStream(pInputStream1))
    }

    internal fun getTest(): ByteArray {
        return mTest
    }

    internal fun getPest(): String {
        return mPest
    }
}
