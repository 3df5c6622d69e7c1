/*
 * Document presenter that, before the result is sent, shrinks portrait and upside-down portrait
 * pictures to 90% of the preview width and passes others through.
 */
package com.wellero.android.trueagent.page.camera2.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.wellero.android.trueagent.page.camera2.CameraFragment;
import com.wellero.android.trueagent.page.camera2.RatioCameraPresenter;

public class DocumentCameraPresenter extends RatioCameraPresenter {

    public DocumentCameraPresenter(CameraFragment view) {
        super(view);
    }

    @Override
    protected void preSendResult(Bitmap bitmap) {
        Bitmap result = null;

        // Landscape frames are scaled down to 90% of the preview width
        switch (getCurrentFrameOrientation()) {
            case ORIENTATION_PORTRAIT:
            case ORIENTATION_PORTRAIT_UPSIDE_DOWN:
                Point size = getView().getPreviewSize();
                // For example, preview width 720 and a 1600-wide bitmap give scale 0.405, so the
                // result is 648 pixels wide with height scaled equally.
                final float scale = size.x * 0.9f / bitmap.getWidth();

                result = Bitmap.createBitmap(
                        (int) (bitmap.getWidth() * scale),
                        (int) (bitmap.getHeight() * scale),
                        Bitmap.Config.RGB_565
                );

                Canvas canvas = new Canvas(result);
                canvas.scale(scale, scale);
                canvas.drawBitmap(bitmap, 0, 0, null);
                // The source is recycled once drawn, so only the scaled copy may be used after
                // this point.
                bitmap.recycle();
                break;
        }
        // In every other orientation result stays null and the original bitmap goes on unchanged.
        if (result != null) bitmap = result;
        super.preSendResult(bitmap);
    }
}
