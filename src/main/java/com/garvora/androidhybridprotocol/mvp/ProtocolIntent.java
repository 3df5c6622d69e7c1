/*
 * Ties a protocol to the presenter that sent it, so a result can later be routed back to that
 * presenter. The caller is kept only when the protocol carries a non-empty "requestCode"
 * parameter; otherwise getCaller returns null. The request code is read from the protocol on each
 * call and is not cached.
 */
package com.garvora.androidhybridprotocol.mvp;

import android.text.TextUtils;

import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolHandlerPresenter;

public class ProtocolIntent {

    public static final ProtocolIntent create(IProtocolHandlerPresenter caller, Protocol protocol) {
        // Both arguments are required; a null for either gives no intent at all.
        if (caller == null || protocol == null)
            return null;

        ProtocolIntent intent = new ProtocolIntent();
        intent.mProtocol = protocol;
        if (!TextUtils.isEmpty(intent.getRequestCode()))
            intent.mCaller = caller;
        return intent;
    }

    private Protocol mProtocol;
    private IProtocolHandlerPresenter mCaller;

    private ProtocolIntent() {
    }

    public IProtocolHandlerPresenter getCaller() {
        return mCaller;
    }

    public boolean hasRequestCode() {
        return !TextUtils.isEmpty(getRequestCode());
    }

    public String getRequestCode() {
        return mProtocol.getStringParam("requestCode");
    }
}
