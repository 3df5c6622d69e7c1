/*
 * Protocol fragment that wraps every page in one shared layout, with a TrueAgentTitleView above a
 * body container that subclasses fill through onCreateBodyView. That title view is also what the
 * protocol layer receives from getTitleView.
 */
package com.wellero.android.trueagent.page.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garvora.androidhybridprotocol.mvp.view.IProtocolTitleView;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.hybrid.view.TrueAgentTitleView;

public abstract class TitleProtocolFragment extends BaseProtocolFragment {
    private TrueAgentTitleView mTrueAgentTitleView;
    private RelativeLayout mBodyLayout;

    @Override
    protected final View onProtocolCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.title_protocol_layout,container,false);
        mTrueAgentTitleView = (TrueAgentTitleView)view.findViewById(R.id.title_protocol_layout_titleview);
        mBodyLayout = (RelativeLayout) view.findViewById(R.id.title_protocol_layout_relativelayout_body);
        View bodyView = onCreateBodyView(inflater,mBodyLayout,savedInstanceState);
        // A null body leaves the layout's own body content in place; otherwise that content is
        // cleared first, so only the subclass view is shown.
        if (bodyView != null) {
            mBodyLayout.removeAllViews();
            mBodyLayout.addView(bodyView);
        }
        return view;
    }

    @Override
    public IProtocolTitleView getTitleView() {
        return mTrueAgentTitleView;
    }

    protected abstract View onCreateBodyView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);
}
