package com.cyneno.android.tool.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class IOUtils {

    /**
     * Reads the stream to its end as UTF-8 and closes it. Null for a null stream or a failed read.
     */
    public static String readStringFromInputStream(InputStream inputStream) {
        byte[] data = readByteArrayFromInputStream(inputStream);
        return data != null ? new String(data, StandardCharsets.UTF_8) : null;
    }

    /**
     * Reads the stream to its end and closes it. Null for a null stream or a failed read.
     */
    public static byte[] readByteArrayFromInputStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
