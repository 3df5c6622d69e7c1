/*
 * Builds a two-part screen: a title bar above a body container, into which each subclass inflates
 * its own content through onCreateBodyView. onProtocolCreateView is final, so every subclass keeps
 * this frame. It fills the two layout fields that setBodyBackgroundColor, showTitleView and
 * getTitleView read, so those methods work only after the view has been created.
 */
package com.garvora.androidhybridprotocol.mvp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvora.android_hybrid_protocol.R;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolTitleView;
import com.garvora.androidhybridprotocol.mvp.view.impl.ProtocolFragment;
import com.garvora.androidhybridprotocol.mvp.view.impl.ProtocolTitleLayout;

public abstract class TitleProtocolFragment extends ProtocolFragment {

    private ProtocolTitleLayout protocolTitleLayout;
    private RelativeLayout bodyLayout;

    @Override
    protected final View onProtocolCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View titleProtocolView = inflater.inflate(R.layout.title_fragment_layout, container, false);
        protocolTitleLayout = (ProtocolTitleLayout) titleProtocolView.findViewById(R.id.title_fargment_layout_protocoltitlelayout_title);
        bodyLayout = (RelativeLayout) titleProtocolView.findViewById(R.id.title_fargment_layout_relativelayout_body);
        // The body container is passed as the parent so the subclass can take layout params from
        // it, and a null return simply leaves the body empty.
        View myBodyView = onCreateBodyView(inflater, bodyLayout, savedInstanceState);
        if (myBodyView != null) {
            bodyLayout.addView(myBodyView);
        }
        return titleProtocolView;
    }


    protected abstract View onCreateBodyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    protected void setBodyBackgroundColor(int color) {
        bodyLayout.setBackgroundColor(color);
    }

    protected void showTitleView(boolean isShow) {
        if (isShow) {
            protocolTitleLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden title takes no space and the body moves up
            // into it.
            protocolTitleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public IProtocolTitleView getTitleView() {
        return protocolTitleLayout;
    }
}
