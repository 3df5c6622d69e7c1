/*
 * Camera view that can also display a captured image from a file path.
 */
package com.wellero.android.trueagent.mvp.view;

public interface ICameraPersonView extends ICameraView {
    void showPreviewImage(String imagePath);
}
