/*
 * Hosts the Thai card capture screen. It inflates the capture layout and pairs the fragment with a
 * ThaiCardCaptureProtocolPresenter, which saves the captured images and reports the result through
 * the protocol.
 */
package com.wellero.android.trueagent.page.thaicardcapture;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolViewPresenter;
import com.garvora.androidhybridprotocol.mvp.view.impl.ProtocolFragment;
import com.wellero.android.trueagent.R;

public class ThaiCardCaptureProtocolFragment extends ProtocolFragment {

    @Override
    protected View onProtocolCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the returned view is attached by the fragment machinery rather
        // than here.
        return inflater.inflate(R.layout.thaicard_capture_layout, container, false);
    }

    @Override
    protected IProtocolViewPresenter onInitialPresenter() {
        return new ThaiCardCaptureProtocolPresenter(this);
    }

}
