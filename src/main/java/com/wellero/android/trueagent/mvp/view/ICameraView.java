/*
 * Camera screen setup: frame aspect ratio, title text and watermark text.
 */
package com.wellero.android.trueagent.mvp.view;

public interface ICameraView {
    void initFrame(float ratio);

    void setTitleCamera(String title);

    void setWatermark(String watermark);
}
