/*
 * Wraps an input stream in AES-CBC decryption with PKCS5 padding, using a key and IV given as hex
 * strings. The hex strings are converted to bytes on each call. The returned stream decrypts as it
 * is read, so nothing is decrypted until the caller consumes it. Cipher setup failures are printed
 * and return null instead of a stream.
 */
package com.wellero.android.trueagent.connection

import java.io.InputStream
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class TestD {

    private val mSecret: String
    private val mIV: String

    constructor(mSecret: String,
                mIV: String) {
        this.mSecret = mSecret
        this.mIV = mIV
    }

    public fun toDecryptStream(pInputStream: InputStream): InputStream? {

        try {
            val key: ByteArray = hexStringToByteArray(mSecret)
            val iv: ByteArray = hexStringToByteArray(mIV)

            val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")

            // The key length chooses the AES variant: 32 hex characters give 16 bytes, which is
            // AES-128. The IV must be 16 bytes, or init throws InvalidAlgorithmParameterException.
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))

            return CipherInputStream(pInputStream, cipher)
        } catch (ex: NoSuchAlgorithmException) {
            println(ex.message)
        } catch (ex: NoSuchPaddingException) {
            println(ex.message)
        } catch (ex: InvalidKeyException) {
            println(ex.message)
        } catch (ex: InvalidAlgorithmParameterException) {
            println(ex.message)
        }
        return null
    }

    private fun hexStringToByteArray(s: String): ByteArray {
        val len = s.length
        val data = ByteArray(len / 2)
        var i = 0
        while (i < len) {
            // Each pair of hex digits makes one byte, high nibble first: "3f" gives (3 shl 4) + 15
            // = 63. An odd-length string reads one index past the end and throws. A non-hex
            // character contributes -1.
            data[i / 2] = ((Character.digit(s[i], 16) shl 4)
                    + Character.digit(s[i + 1], 16)).toByte()
            i += 2
        }
        return data
    }
}
