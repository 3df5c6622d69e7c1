/*
 * Returns the MD5 digest of the string's bytes in the platform default charset as 32 lowercase hex
 * characters. It returns an empty string if the MD5 algorithm is unavailable.
 */
package com.wellero.vas.smartcardreader;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Hashing {
    public static final String md5(String input ) {
        try {
            StringBuilder sb=null;
            MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            byte[] digestBytes = md.digest();
            sb = new StringBuilder();

            for (byte b : digestBytes) {
                // Masking turns the signed byte into 0 to 255, and the loop pads it, so 0x0A gives
                // "a" and then "0a".
                String hexString = Integer.toHexString(0xff & b);
                while (hexString.length() < 2) hexString = "0" + hexString;
                sb.append(hexString);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) { e.printStackTrace(); } return "";
    }

}
