/*
 * Bitmap helpers: encode a bitmap to bytes, choose a decode sample size, and scale by a matrix;
 * none of them keeps state between calls.
 */
package com.cyneno.android.tool.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    public static byte[] getByteArrayFromBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // quality runs from 0 to 100, and lossless formats such as PNG ignore it.
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }

    /**
     * Largest power of two that keeps the decoded size at or above the requested size on both
     * axes, e.g. 4000x3000 for 1000x700 gives 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // No sampling is applied when the image already fits within the request on both axes.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // The loop starts from half size so the result never drops below the request. For
            // 800x600 with a request of 300x300, the halves are 400x300: 1 passes and gives 2,
            // then 150 < 300 stops the loop, so the result is 2 and the decoded size is 400x300.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap rescale(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        // Scales about the origin, and filter true smooths the result. With both scales at 1, the
        // platform may return the source bitmap itself.
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
