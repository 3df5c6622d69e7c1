/*
 * Camera screen that stretches the container to fill its parent, places a PersonCameraOverlay in
 * it, and lets its presenter show a reference image in that overlay.
 */
package com.wellero.android.trueagent.page.camera2.impl;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.cyneno.android.tool.utils.ViewUtils;
import com.wellero.android.trueagent.page.camera2.CameraFragment;
import com.wellero.android.trueagent.page.camera2.CameraPresenter;
import com.wellero.android.trueagent.page.camera2.overlay.ICameraOverlay;
import com.wellero.android.trueagent.page.camera2.overlay.PersonCameraOverlay;

public class PersonCameraFragment extends CameraFragment {

    private PersonCameraOverlay mPersonCameraOverlay;

    @Override
    protected CameraPresenter onInitCameraPresenter() {
        return new PersonCameraPresenter(this);
    }

    @Override
    protected ICameraOverlay initCameraOverlay(ViewGroup container) {
        // The reference is assigned only here, so showPreviewImage needs this method to have run
        // first or it finds the field null.
        mPersonCameraOverlay = new PersonCameraOverlay(getActivity());
        // The container is made to fill its parent before the overlay is added, so the overlay
        // covers the whole camera area.
        container.setLayoutParams(ViewUtils.getLayoutParams(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(mPersonCameraOverlay);
        return mPersonCameraOverlay;
    }

    public void showPreviewImage(Bitmap bitmap) {
        mPersonCameraOverlay.setPreviewImage(bitmap);
    }
}
