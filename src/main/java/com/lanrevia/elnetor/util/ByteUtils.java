/*
 * Static byte helpers: upper-case hex encoding and decoding, charset decoding that turns null
 * input into null, reflective lookup of a method declared on an object's own class, and a copy
 * into a new array.
 */
package com.lanrevia.elnetor.util;

import java.lang.reflect.Method;
import java.nio.charset.Charset;

public final class ByteUtils {

    private static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte byteValue) {
        // Masking with 255 drops sign extension, so byte -1 becomes 255 and prints FF instead of
        // indexing with a negative value.
        int value = (byteValue) & 255;
        char[] buffer = new char[2];
        buffer[0] = HEX_DIGITS[value >>> 4];
        buffer[1] = HEX_DIGITS[value & 15];

        return new String(buffer);
    }

    public static String toHex(byte[] byteArray) {
        // Two characters per byte, e.g. {0x0A, -1} gives 0AFF.
        char[] buffer = new char[byteArray.length << 1];

        int cursor;
        for (int i = 0; i < byteArray.length; i++) {
            int value = (byteArray[i]) & 255;
            cursor = i << 1;
            buffer[cursor] = HEX_DIGITS[value >>> 4];
            buffer[cursor + 1] = HEX_DIGITS[value & 15];
        }

        return new String(buffer);
    }

    public static String decodeString(byte[] bytes, Charset charset) {
        String s = null;
        // Null bytes or charset, or any exception while decoding, yields null.
        if (bytes != null && charset != null) {
            try {
                return new String(bytes, charset);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return s;
    }

    public static Method findMethod(Object object, String methodName, Class... paramTypes) {
        Method m = null;
        try {
            // Sees only methods declared on the object's own class, not inherited ones; a miss
            // prints a stack trace and returns null.
            m = object.getClass().getDeclaredMethod(methodName, paramTypes);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return m;
    }

    public static byte[] fromHex(String str) {
        // Reads character pairs, so an odd-length string drops its last character; e.g. 0a1f is
        // upper-cased and gives {0x0A, 0x1F}.
        if(str == null || str.equals("")) return null;
        str = str.toUpperCase();
        int len = str.length() / 2;
        char[] chars = str.toCharArray();

        byte[] byteArray = new byte[len];

        for (int i = 0; i < len; i++) {
            int cursor = i << 1;
            int index1 = (byte) "0123456789ABCDEF".indexOf(chars[cursor]) << 4;
            int index0 = (byte) "0123456789ABCDEF".indexOf(chars[cursor + 1]);

            byteArray[i] = (byte) ((byte) index1 | (byte) index0);
        }
        return byteArray;
    }
    public static synchronized byte[] copyOf(byte[] original, int newLength) {
        byte[] copy = new byte[newLength];
        // Copies exactly newLength bytes, so newLength must not exceed original.length.
        System.arraycopy(original, 0, copy, 0, copy.length);
        return copy;
    }
}
