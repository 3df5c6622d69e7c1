/*
 * Static helpers for the card code: hex and byte conversion, TIS-620 decoding of card text, and
 * DESede string encryption carried as Base64.
 */
package com.selderix.cards;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class Utils {

	public static byte[] hexStringToBytes(String msg) {
		if ((msg.length() % 2) != 0)
			msg = "0" + msg;
		int len = msg.length() / 2;
		byte[] bytes = new byte[len];
		String HEXUPPER = "0123456789ABCDEF";
		System.out.println(msg + "\n");

		for (int i = 0; i < msg.length(); i += 2) {
			// Only uppercase hex digits are found. Any other character gives -1 from indexOf and a
			// wrong byte.
			bytes[(i / 2)] = (byte) (HEXUPPER.indexOf(msg.charAt(i)) << 4 | HEXUPPER.indexOf(msg.charAt(i + 1)));
		}

		return bytes;
	}
	
	public static String bytesToHexString(byte[] buffer, int len) {
		String msg = "";
		for (int i = 0; i < len; i++)
			msg += String.format("%02X", buffer[i]&0x0FF);
		return msg;
	}

    public static String convertToUnicode(byte[] src, int start, int len)
    {
    	String unicode = null;

    	try
		{
    		// TIS-620 is single-byte, so len bytes give len characters. If the charset is
    		// unavailable, the error is logged and null is returned.
    		unicode = new String(src, start, len, "TIS-620");
		}
		catch (UnsupportedEncodingException ex)
		{
            Logger.getLogger(Utils.class.getName()).log(Level.SEVERE, null, ex);
		}
    	return unicode;
    }

	//DESede Encrypt Decrypt
	public static String encrypt(String str) throws Exception {

		byte[] keyByte = "DESEDE_KEY_HERE!".getBytes("us-ascii");
		SecretKeySpec keySpec = new SecretKeySpec(keyByte, "DESede");

		IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
		// NoPadding needs input whose ASCII length is a multiple of 8, or doFinal throws
		// IllegalBlockSizeException.
		String transformation = "DESede/CBC/NoPadding";
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

		return (Base64.encodeToString(cipher.doFinal(str.getBytes("us-ascii")), Base64.NO_WRAP));
	}

	public static String decrypt(String str) throws Exception {

		byte[] keyByte = "DESEDE_KEY_HERE!".getBytes("us-ascii");
		SecretKeySpec keySpec = new SecretKeySpec(keyByte, "DESede");

		IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
		String transformation = "DESede/CBC/NoPadding";
		Cipher cipher = Cipher.getInstance(transformation);
		cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

		// Uses the same key, mode and IV as encrypt, so it reverses encrypt's output. The decoded
		// bytes must also be a multiple of 8 long.
		byte[] decByte = Base64.decode(str, Base64.NO_WRAP);
		byte[] stringBytes = cipher.doFinal(decByte);

		return new String(stringBytes, "us-ascii");
	}
}
