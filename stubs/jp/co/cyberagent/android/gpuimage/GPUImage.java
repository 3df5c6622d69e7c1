package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for GPUImage (an OpenGL renderer there): the filter is worked out on the CPU over the
 * bitmap's pixels; the result is a new bitmap of the same size.
 */
public class GPUImage {

    private GPUImageSharpenFilter filter;

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageSharpenFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        if (filter != null) {
            pixels = filter.apply(pixels, w, h);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
