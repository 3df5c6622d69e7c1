/*
 * Base handler that components extend. handlerProtocol first offers each protocol to the
 * onHandlerProtocol hook, then falls back to decoding callback protocols into onCallback. Outgoing
 * protocols go through the window presenter set by setWindowPresenter. Results go back to the
 * caller recorded in the intent set by setProtocolIntent. The post variants defer the same work
 * onto a UIHandler: postSendProtocol waits 50 ms, and postSendResult has no delay unless one is
 * given.
 */
package com.garvora.androidhybridprotocol.mvp.components.impl;

import android.content.Context;
import android.text.TextUtils;

import com.cyneno.android.tool.os.UIHandler;
import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.ProtocolBuilder;
import com.garvora.androidhybridprotocol.mvp.ProtocolIntent;
import com.garvora.androidhybridprotocol.mvp.components.IComponent;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolHandlerPresenter;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolWindowViewPresenter;

import org.json.JSONObject;

public class Component implements IComponent {

    private Context mContext;
    private ProtocolIntent mProtocolIntent;
    private IProtocolWindowViewPresenter mProtocolWindowViewPresenter;

    public Component(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    public final void setProtocolIntent(ProtocolIntent intent) {
        mProtocolIntent = intent;
    }

    @Override
    public final void setWindowPresenter(IProtocolWindowViewPresenter presenter) {
        mProtocolWindowViewPresenter = presenter;
    }

    /**
     * Returns null when no window presenter has been set, so code that chains calls on the builder
     * needs the presenter to be set first.
     */
    protected ProtocolBuilder createProtocolBuilder() {
        if (mProtocolWindowViewPresenter != null) {
            return mProtocolWindowViewPresenter.createProtocolBuilder();
        }
        return null;
    }

    protected void postSendProtocol(final String protocol) {
        new UIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendProtocol(protocol);
            }
        }, 50L);
    }

    /**
     * Passes this component as the sender, and returns false when there is no presenter.
     */
    protected boolean sendProtocol(String protocol) {
        if (mProtocolWindowViewPresenter != null) {
            return mProtocolWindowViewPresenter.sendProtocol(protocol, this);
        }
        return false;
    }

    protected void sendResult(int resultCode) {
        sendResult(resultCode, (String)null);
    }

    protected void sendResult(int resultCode, JSONObject data) {
        sendResult(resultCode, data != null? data.toString() : null);
    }

    /**
     * The intent is cleared before the checks, so each intent yields at most one result; a second
     * call finds it null and does nothing. Example: request code "7", result code 1 and data "{}"
     * become a callback protocol built by the presenter, which is handed to the original caller's
     * handlerProtocol.
     */
    protected void sendResult(int resultCode, String data) {
        if(mProtocolIntent != null) {
            IProtocolHandlerPresenter caller = mProtocolIntent.getCaller();
            String callbackCode = mProtocolIntent.getRequestCode();
            mProtocolIntent = null;

            // With no caller or no request code there is nowhere to send the result, and the
            // intent has still been consumed.
            if (caller == null || TextUtils.isEmpty(callbackCode))
                return ;

            String protocol = mProtocolWindowViewPresenter.createProtocolBuilder()
                    .callback(callbackCode, resultCode, data).build();

            caller.handlerProtocol(mProtocolWindowViewPresenter.buildProtocol(protocol));
        }
    }

    protected void postSendResult(int resultCode) {
        postSendResult(resultCode, (String) null);
    }

    protected void postSendResult(int resultCode, long delayMillis) {
        postSendResult(resultCode, (String) null, delayMillis);
    }

    protected void postSendResult(int resultCode, JSONObject data) {
        postSendResult(resultCode, data != null? data.toString() : null);
    }

    protected void postSendResult(int resultCode, JSONObject data, long delayMillis) {
        postSendResult(resultCode, data != null? data.toString() : null, delayMillis);
    }

    protected void postSendResult(int resultCode, String data) {
        postSendResult(resultCode, data, 0);
    }

    /**
     * The code and data are captured as finals for the runnable. The intent is read when the
     * runnable runs, not when it is posted.
     */
    protected void postSendResult(final int pResultCode, final String pData,
                                  long delayMillis) {
        new UIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sendResult(pResultCode, pData);
            }
        }, delayMillis);
    }

    @Override
    public boolean handlerProtocol(Protocol protocol) {
        if (onHandlerProtocol(protocol))
            return true;

        // Only callback protocols are decoded here. requestCode, resultCode (default 0) and data
        // (turned into a string if present) go to onCallback, and any other action is reported as
        // unhandled.
        switch (protocol.action) {
            case BasicProtocol.ACTION_CALLBACK: //callback
                String requestCode = protocol.getStringParam("requestCode");
                int resultCode = protocol.getIntParam("resultCode", 0);
                Object data = protocol.getParam("data");
                return onCallback(requestCode, resultCode, data != null? data.toString() : null);
        }

        return false;
    }

    /**
     * Subclass hook; returning true claims the protocol and skips the default callback handling.
     */
    protected boolean onHandlerProtocol(Protocol protocol) {
        return false;
    }

    /**
     * Subclass hook for callback protocols; returning false reports the protocol as unhandled.
     */
    protected boolean onCallback(String requestCode, int resultCode, String data) {
        return false;
    }
}
