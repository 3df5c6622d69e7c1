/*
 * Camera screen for document capture; its only customisation is returning a
 * DocumentCameraPresenter as its presenter.
 */
package com.wellero.android.trueagent.page.camera2.impl;

import com.wellero.android.trueagent.page.camera2.CameraFragment;
import com.wellero.android.trueagent.page.camera2.CameraPresenter;

public class DocumentCameraFragment extends CameraFragment {

    @Override
    protected CameraPresenter onInitCameraPresenter() {
        return new DocumentCameraPresenter(this);
    }
}
