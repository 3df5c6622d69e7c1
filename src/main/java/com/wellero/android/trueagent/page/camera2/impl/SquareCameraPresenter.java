/*
 * Sizes the capture guide as a square whose side is 90% of the shorter camera dimension,
 * recalculated on each rotation.
 */
package com.wellero.android.trueagent.page.camera2.impl;

import android.graphics.Point;

import com.wellero.android.trueagent.page.camera2.CameraPresenter;
import com.wellero.android.trueagent.page.camera2.ICameraView;

public class SquareCameraPresenter extends CameraPresenter {

    public SquareCameraPresenter(ICameraView view) {
        super(view);
    }

    @Override
    protected void onRotationChange(int orientation, int rotation, int lastOrientation, Point rect) {
        ICameraView view = getView();
        Point camera = view.getCameraSize();
        // For example a 1920x1080 camera size gives 1080, then 972 after the 0.9 factor.
        int sw = camera.x > camera.y ? camera.y : camera.x;
        sw = (int) (sw * 0.9f);
        int guideWidth = sw, guideHeight = sw;
        // rect returns the same square size to the caller.
        rect.x = guideWidth;
        rect.y = guideHeight;
        view.setGuideWithRotation(guideWidth, guideHeight, lastOrientation);
    }
}
