/*
 * Window presenter for fragment-hosted windows, which read their starting protocol from the
 * fragment arguments.
 */
package com.garvora.androidhybridprotocol.mvp.presenter;

import android.os.Bundle;

import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;

public interface IProtocolFragmentWindowPresenter <T extends IProtocolView> extends IProtocolWindowViewPresenter<T> {

    public static final String PROTOCOL_PARAM = "PROTOCOL_PARAM";

    void resolveArguments(Bundle arguments);
}
