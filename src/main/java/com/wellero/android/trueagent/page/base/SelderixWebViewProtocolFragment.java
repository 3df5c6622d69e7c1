/*
 * Web view protocol fragment whose only change is to install SelderixWebViewProtocolPresenter, so
 * that barcode protocols get its handling.
 */
package com.wellero.android.trueagent.page.base;

import com.garvora.androidhybridprotocol.mvp.presenter.IWebViewProtocolPresenter;

public class SelderixWebViewProtocolFragment extends TrueAgentWebViewProtocolFragment {
    @Override
    protected IWebViewProtocolPresenter onInitialPresenter() {
        return new SelderixWebViewProtocolPresenter(this);
    }
}
