/*
 * Window presenter for fragment-hosted windows, which take their starting protocol from the
 * fragment arguments instead of an intent. resolveArguments reads the protocol string stored under
 * PROTOCOL_PARAM and passes it to sendProtocol. Both constructors pass straight to the base
 * presenter, and the second also supplies a data center.
 */
package com.garvora.androidhybridprotocol.mvp.presenter.impl;

import android.content.Context;
import android.os.Bundle;

import com.garvora.androidhybridprotocol.mvp.model.data.IDataCenter;
import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolManager;
import com.garvora.androidhybridprotocol.mvp.model.protocol.IProtocolViewAdapter;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolFragmentWindowPresenter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolWindowView;

public class ProtocolFragmentWindowPresenter<T extends IProtocolView> extends ProtocolWindowViewPresenter<T> implements IProtocolFragmentWindowPresenter {

    public ProtocolFragmentWindowPresenter(Context context, IProtocolWindowView<T> protocolWindowView, IProtocolManager protocolManager, IProtocolViewAdapter<T> protocolViewAdapter) {
        super(context, protocolWindowView, protocolManager, protocolViewAdapter);
    }

    public ProtocolFragmentWindowPresenter(Context context, IProtocolWindowView<T> protocolWindowView, IProtocolManager protocolManager, IProtocolViewAdapter<T> protocolViewAdapter, IDataCenter dataCenter) {
        super(context, protocolWindowView, protocolManager, protocolViewAdapter, dataCenter);
    }


    @Override
    public void resolveArguments(Bundle arguments) {
        // Null arguments or a missing key are ignored.
        if (arguments != null && arguments.containsKey(PROTOCOL_PARAM)) {
            String protocolParam = arguments.getString(PROTOCOL_PARAM);
            // The key is removed after reading, so a later call with the same Bundle does not send
            // the protocol again.
            arguments.remove(PROTOCOL_PARAM);
            // The raw string is passed to sendProtocol rather than being parsed and handled here,
            // as the activity presenter does.
            sendProtocol(protocolParam);
        }
    }


}
