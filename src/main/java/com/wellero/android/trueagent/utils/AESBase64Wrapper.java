package com.wellero.android.trueagent.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a text with AES (CBC, PKCS5 padding) and returns the bytes Base64-encoded on one line.
 * The key and IV below are placeholders (16 bytes each); the real ones are not in this tree.
 */
public class AESBase64Wrapper {
    private static final String KEY = "PLACEHOLDER_KEY!";
    private static final String IV = "PLACEHOLDER_IV!!";

    /**
     * Returns null when the text cannot be encrypted.
     */
    public String encryptAndEncode(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(IV.getBytes("UTF-8")));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
