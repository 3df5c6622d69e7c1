/*
 * Contract for the presenter of one protocol view. It handles protocols and sends protocol
 * strings, holds the view's JSON data, result and protocol intent, and links back to its window
 * presenter. It also reacts to view initialization, destruction and title menu actions.
 */
package com.garvora.androidhybridprotocol.mvp.presenter;

import android.content.Context;

import com.garvora.androidhybridprotocol.mvp.ProtocolBuilder;
import com.garvora.androidhybridprotocol.mvp.ProtocolIntent;
import com.garvora.androidhybridprotocol.mvp.ProtocolResult;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;

import org.json.JSONObject;

public interface IProtocolViewPresenter extends IProtocolHandlerPresenter {

    boolean sendProtocol(String protocolResponse);

    ProtocolBuilder createProtocolBuilder();

    IProtocolView getProtocolView();

    void setWindowPresenter(IProtocolWindowViewPresenter presenter);

    JSONObject getProtocolData();

    void setProtocolData(JSONObject data);

    void setResult(int resultCode, JSONObject data);

    ProtocolResult getProtocolResult();

    void onInitialView(Context context);

    void onDestroy();

    ProtocolIntent getProtocolIntent();

    void setProtocolIntent(ProtocolIntent protocolIntent);

    boolean handlerTitleAction(int menuId);
}
