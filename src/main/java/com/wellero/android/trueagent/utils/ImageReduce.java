/*
 * Decodes image files into smaller bitmaps or JPEG bytes in one of two ways: power-of-two
 * subsampling against a target edge length, or re-encoding at falling JPEG quality until the
 * encoded size in kilobytes is no more than Size. Every decode goes through decodeAndClose, which
 * opens a new stream on each call. The subsampling paths therefore read the file twice, once for
 * bounds only and once for pixels. A missing file makes each public method return null rather than
 * throw.
 */
package com.wellero.android.trueagent.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.cyneno.android.tool.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 图片质量缩减工具
 *
 */
public class ImageReduce {

    /**
     * Returns a bitmap subsampled by a power of two so both sides stay at or above Size where the
     * source allows, or null if the file is missing or cannot be decoded.
     */
    public static Bitmap decodeFile(File f, int Size) {
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Bounds-only pass: decodeStream returns no bitmap but fills outWidth and outHeight,
            // which the scale loop reads.
            o.inJustDecodeBounds = true;
            decodeAndClose(f, o);

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Doubles scale while both halved dimensions still reach Size; for example 4000x3000
            // with Size 500 goes 1, 2, 4 and stops because 3000/4/2 = 375 < 500, so the decode is
            // about 1000x750.
            while (o.outWidth / scale / 2 >= Size &&
                    o.outHeight / scale / 2 >= Size) {
                scale *= 2;
            }

            //decode with inSampleSize
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A new Options object leaves inJustDecodeBounds false, so this pass decodes real
            // pixels.
            options.inSampleSize = scale;
            return decodeAndClose(f, options);
        } catch (FileNotFoundException e) {
        }
        return null;
    }

    /**
     * 循环压缩图片，直到byte大小符合要求
     */
    public static Bitmap decodeFileCompress(File f, int Size) {
        Bitmap bitmap;
        byte[] imageBytes = null;
        try {
            bitmap = decodeAndClose(f, null);
            if (bitmap == null) {
                return null;
            }
            int quality = 100;
            int size_bitmap = sizeOf(bitmap);
            while (size_bitmap > Size) {
                // Quality falls by 5 each round, so at most 19 encodings (95 down to 5) are tried;
                // after that the loop ends and keeps the bytes from quality 5.
                quality = quality - 5;
                if (quality <= 0) {
                    break;
                }
                imageBytes = getByteArrayFromBitmap(bitmap, Bitmap.CompressFormat.JPEG, quality);
                // From here the size is the JPEG length in whole kilobytes, truncated, so 1535
                // bytes counts as 1.
                size_bitmap = imageBytes.length / 1024;
                Log.e("size_bitmap = " + size_bitmap);
            }
            if (imageBytes != null && imageBytes.length > 0) {
                // The returned bitmap keeps the source width and height but carries the JPEG
                // quality loss.
                bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                return bitmap;
            } else {
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 循环压缩图片，直到byte大小符合要求
     */
    public static byte[] decodeFileCompressToByte(File f, int Size) {
        Bitmap bitmap;
        byte[] imageBytes = null;
        try {
            bitmap = decodeAndClose(f, null);
            if (bitmap == null) {
                return null;
            }
            int quality = 100;
            int size_bitmap = sizeOf(bitmap);
            // Same loop as decodeFileCompress, but the encoded bytes are returned directly instead
            // of being decoded again.
            while (size_bitmap > Size) {
                quality = quality - 5;
                if (quality <= 0) {
                    break;
                }
                imageBytes = getByteArrayFromBitmap(bitmap, Bitmap.CompressFormat.JPEG, quality);
                size_bitmap = imageBytes.length / 1024;
                Log.e("size_bitmap = " + size_bitmap);
            }
            if (imageBytes != null && imageBytes.length > 0) {
                return imageBytes;
            } else {
                return null;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 先按长宽缩放图片，再转为JPEG的byte数组
     */
    public static byte[] decodeFileScaleCompressToByte(File f, int Size) {
        Bitmap bitmap;
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            decodeAndClose(f, o);

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Same power-of-two scaling as decodeFile, followed by a single JPEG encode at quality
            // 100 with no size limit on the bytes.
            while (o.outWidth / scale / 2 >= Size &&
                    o.outHeight / scale / 2 >= Size) {
                scale *= 2;
            }
            //decode with inSampleSize
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            bitmap = decodeAndClose(f, options);
            return bitmap == null ? null : getByteArrayFromBitmap(bitmap, Bitmap.CompressFormat.JPEG);
        } catch (FileNotFoundException e) {
        }
        return null;
    }

    /**
     * Opens its own stream and closes it in finally, also when decoding throws, and ignores close
     * failures; a missing file raises FileNotFoundException to the caller.
     */
    static Bitmap decodeAndClose(File f, BitmapFactory.Options opts) throws FileNotFoundException {
        FileInputStream in = new FileInputStream(f);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * to get bitmap size
     */
    private static int sizeOf(Bitmap data) {
        // getByteCount exists only from API 12 (HONEYCOMB_MR1); before that the pixel size is
        // bytes per row times height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }


    /**
     * Encodes into memory with the given format and quality and returns all encoded bytes.
     */
    private static byte[] getByteArrayFromBitmap(Bitmap bitmap, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteOuputStream = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, quality, byteOuputStream);
        return byteOuputStream.toByteArray();
    }

    /**
     * Fixed quality 100, used by decodeFileScaleCompressToByte.
     */
    private static byte[] getByteArrayFromBitmap(Bitmap bitmap, Bitmap.CompressFormat compressFormat) {
        ByteArrayOutputStream byteOuputStream = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, 100, byteOuputStream);
        return byteOuputStream.toByteArray();
    }

}
