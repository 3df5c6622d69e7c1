/*
 * Implements the camera view contract with no interface: it creates no view and ignores the title,
 * watermark and frame callbacks, so a camera presenter can run against it without drawing
 * anything.
 */
package com.wellero.android.trueagent.page.camera;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvora.androidhybridprotocol.mvp.view.impl.ProtocolFragment;
import com.wellero.android.trueagent.mvp.view.ICameraView;

public class TestCameraFragment extends ProtocolFragment implements ICameraView {
    @Override
    protected View onProtocolCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void setTitleCamera(String titleCamera) {

    }

    @Override
    public void setWatermark(String watermark) {

    }

    @Override
    public void initFrame(float ratio) {

    }
}
