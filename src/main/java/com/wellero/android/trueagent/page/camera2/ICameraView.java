/*
 * Operations a presenter uses to drive the camera screen: trigger capture, convert frames, set the
 * title and rotated guide, and read sizes, scale and button offset.
 */
package com.wellero.android.trueagent.page.camera2;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;

public interface ICameraView {
    void takePicture();

    Bitmap getBitmapFromData(byte[] data, Camera camera);

    void setTitleCamera(String title);

    void setGuideWithRotation(int guideWidth, int guideHeight, int rotation);

    Point getCameraSize();

    Point getPreviewSize();

    void hideShutter();

    float getViewScale();

    int getOffset();
}
