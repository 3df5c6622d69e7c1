/*
 * Camera screen for card capture; its only customisation is returning a CameraIOPresenter, bound
 * to this fragment, as its presenter.
 */
package com.wellero.android.trueagent.page.camera2.impl;

import com.wellero.android.trueagent.page.camera2.CameraFragment;
import com.wellero.android.trueagent.page.camera2.CameraPresenter;

public class CameraIOFragment extends CameraFragment {

    @Override
    protected CameraPresenter onInitCameraPresenter() {
        return new CameraIOPresenter(this);
    }
}
