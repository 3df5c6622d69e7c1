/*
 * Sizes the capture guide to a fixed width-to-height ratio, 16/9 unless the protocol data's
 * "ratio" string parses as a float.
 */
package com.wellero.android.trueagent.page.camera2;

import android.graphics.Point;
import android.text.TextUtils;

import com.wellero.android.trueagent.utils.JSONObjectBuilder;

public class RatioCameraPresenter extends CameraPresenter {

    private float mRatio = 16/9.f;

    public RatioCameraPresenter(CameraFragment view) {
        super(view);
    }

    protected float getRatio() {
        return mRatio;
    }

    @Override
    protected void doInitialView(JSONObjectBuilder jsonObjectBuilder) {
        String lRatio = jsonObjectBuilder.getString("ratio");
        if (!TextUtils.isEmpty(lRatio)) {
            try {
                // Expects a plain number such as "1.5". An unparseable string is printed and the
                // 16/9 default stays.
                mRatio = Float.parseFloat(lRatio);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onRotationChange(int pOrantation, int pDegrees, int pRotate, Point pPoint) {
        ICameraView lView = getView();
        Point lCameraSize = lView.getCameraSize();
        int lWidth = lCameraSize.x;
        int lHeight = lCameraSize.y;
        // For rotation 0 or -180 the guide spans 90% of width minus the button offset; otherwise
        // 90% of height. For example, camera 1600x900 with offset 120 at rotation 0 gives width
        // 1332 and height 1332 / 1.778 = 749. At rotation -90 it gives 810 and 455.
        int lGuideWidth = (int) (((pRotate % 180 == 0) ? (lWidth - lView.getOffset()) : lHeight) * 0.9f);
        int lGuideHeight = (int) (lGuideWidth / mRatio);

        pPoint.x = lGuideWidth;
        pPoint.y = lGuideHeight;
        lView.setGuideWithRotation(lGuideWidth, lGuideHeight, pRotate);
    }
}
