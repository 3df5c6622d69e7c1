/*
 * Converts a raw preview frame into an upright bitmap.
 */
package com.cyneno.android.tool.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;

public class CameraUtils {

    /**
     * Turns a preview frame (NV21, the camera's default preview format) into a picture of the
     * preview size, turned upright the way the camera view shows it.
     */
    public static Bitmap convertToJpeg(byte[] data, CameraView cameraView, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        int frameSize = width * height;
        int[] argb = new int[frameSize];
        // Two rows share one chroma row. The interleaved V/U bytes start after the width*height
        // luma bytes, and row j reads from frameSize + (j/2)*width; for example, width 4, height
        // 4, row 3 starts at 16+4=20.
        for (int j = 0, yp = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = Math.max((0xff & data[yp]) - 16, 0);
                // One V/U pair serves two neighbouring pixels, so it is read on even columns only.
                if ((i & 1) == 0) {
                    v = (0xff & data[uvp++]) - 128;
                    u = (0xff & data[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                // Each channel is clamped to 0..262143, and the shifts move its top eight bits
                // into the red, green and blue bytes, with full alpha.
                argb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        int rotation = cameraView.getDisplayOrientation();
        if (rotation == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // The unrotated bitmap is freed only when a separate rotated one was made, since the
        // returned bitmap must stay usable.
        if (rotated != bitmap) bitmap.recycle();
        return rotated;
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 262143);
    }
}
