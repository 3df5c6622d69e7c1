/*
 * Protocol fragment base that returns the host activity as its context and, unless a subclass
 * overrides onInitialPresenter, gets a BaseProtocolViewPresenter bound to itself.
 */
package com.wellero.android.trueagent.page.base;

import android.content.Context;

import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolViewPresenter;
import com.garvora.androidhybridprotocol.mvp.view.impl.ProtocolFragment;
import com.wellero.android.trueagent.mvp.view.ITrueAgentView;

public abstract class BaseProtocolFragment extends ProtocolFragment implements ITrueAgentView {
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    protected IProtocolViewPresenter onInitialPresenter() {
        return new BaseProtocolViewPresenter(this);
    }
}
