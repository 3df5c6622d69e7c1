/*
 * Supplies a fragment whose view is the fixed camera layout and whose presenter is a
 * CameraViewProtocolPresenter bound to this fragment. The generic parameter lets callers get that
 * presenter already typed from getPresenter.
 */
package com.garvora.androidhybridprotocol.mvp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvora.android_hybrid_protocol.R;
import com.garvora.androidhybridprotocol.mvp.presenter.ICameraViewProtocolPresenter;
import com.garvora.androidhybridprotocol.mvp.presenter.impl.CameraViewProtocolPresenter;
import com.garvora.androidhybridprotocol.mvp.view.impl.ProtocolFragment;

public class CameraViewProtocolFragment<T extends ICameraViewProtocolPresenter> extends ProtocolFragment {


    @Override
    protected View onProtocolCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.camera_view_layout, container, false);
    }

    @Override
    protected T onInitialPresenter() {
        // The cast to T is unchecked because of erasure, so a mismatched T fails only where the
        // returned value is used.
        return (T) new CameraViewProtocolPresenter(this);
    }

    @Override
    public T getPresenter() {
        return (T) super.getPresenter();
    }
}
