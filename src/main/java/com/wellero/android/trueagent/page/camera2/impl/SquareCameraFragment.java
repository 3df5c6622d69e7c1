/*
 * Camera screen for square capture; its only customisation is returning a SquareCameraPresenter as
 * its presenter.
 */
package com.wellero.android.trueagent.page.camera2.impl;

import com.wellero.android.trueagent.page.camera2.CameraFragment;
import com.wellero.android.trueagent.page.camera2.CameraPresenter;

public class SquareCameraFragment extends CameraFragment {

    @Override
    protected CameraPresenter onInitCameraPresenter() {
        return new SquareCameraPresenter(this);
    }
}
