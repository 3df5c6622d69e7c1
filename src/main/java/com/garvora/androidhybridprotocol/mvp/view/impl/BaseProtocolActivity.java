/*
 * Ready-made protocol activity. Its fixed layout provides the frame layout that holds pushed
 * fragments, and its presenter is built from a ProtocolManager with the basic protocol adapter
 * plus a BaseProtocolViewAdapter.
 */
package com.garvora.androidhybridprotocol.mvp.view.impl;

import android.os.Bundle;

import com.garvora.android_hybrid_protocol.R;
import com.garvora.androidhybridprotocol.mvp.model.protocol.impl.BaseProtocolViewAdapter;
import com.garvora.androidhybridprotocol.mvp.model.protocol.impl.BasicProtocolAdapter;
import com.garvora.androidhybridprotocol.mvp.model.protocol.impl.ProtocolManager;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolActivityPresenter;
import com.garvora.androidhybridprotocol.mvp.presenter.impl.ProtocolActivityPresenter;

public class BaseProtocolActivity extends ProtocolActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after ProtocolActivity.onCreate, so by the time the layout is set the
        // presenter already exists and the intent has already been resolved.
        setContentView(R.layout.protocol_activity_layout);
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.protocol_activity_layout_framelayout_body;
    }

    @Override
    protected IProtocolActivityPresenter initPresenter() {
        ProtocolManager protocolManager = new ProtocolManager(
                new BasicProtocolAdapter());

        BaseProtocolViewAdapter protocolViewAdapter = new BaseProtocolViewAdapter();

        // The activity is passed for both of the first two constructor parameters.
        return new ProtocolActivityPresenter(
                this,
                this,
                protocolManager,
                protocolViewAdapter);
    }
}
