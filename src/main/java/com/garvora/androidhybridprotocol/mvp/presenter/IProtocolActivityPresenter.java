/*
 * Extends the window presenter with activity duties: reading the launching intent, opening another
 * protocol window, taking activity results and finishing.
 */
package com.garvora.androidhybridprotocol.mvp.presenter;

import android.content.Intent;

import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.view.impl.ProtocolActivity;

public interface IProtocolActivityPresenter extends IProtocolWindowViewPresenter {

    /**
     * Intent extra key under which a serialized protocol string is passed between windows.
     */
    public static final String PROTOCOL_PARAM = "PROTOCOL_PARAM";

    void resolveIntent(Intent intent);

    <T extends ProtocolActivity> boolean onOpenNewWindow(Class<T> activityClass, Protocol protocol, String protocolString, IProtocolHandlerPresenter caller);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void finish();
}
