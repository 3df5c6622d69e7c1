/*
 * Handles API call protocols. It fetches a connection from its provider, can ask the window to
 * show a progress dialog, and connects with a shared listener. When the connection succeeds or
 * fails, the listener posts a hide-progress protocol and then reports the outcome through the
 * onConnectToApi or onConnectToApiFailed hooks. By default these send result 1 with the response
 * body, or -1 with the error message. The single-argument constructor uses a
 * BaseConnectionProvider over an OkHttpConnectionBuilder.
 */
package com.garvora.androidhybridprotocol.mvp.components.impl;

import android.content.Context;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.connection2.ConnectionListener;
import com.cyneno.android.tool.connection2.IConnection2;
import com.cyneno.android.tool.utils.IOUtils;
import com.garvora.android_hybrid_protocol.R;
import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.ProtocolBuilder;
import com.garvora.androidhybridprotocol.mvp.model.connection.IConnectionProvider;
import com.garvora.androidhybridprotocol.mvp.model.connection.impl.BaseConnectionProvider;
import com.garvora.androidhybridprotocol.mvp.model.connection.impl.OkHttpConnectionBuilder;

import java.io.InputStream;

public class ConnectionComponent extends Component {

    private IConnectionProvider mConnectionProvider;
    /**
     * One listener serves every connection this component opens, and it sends hide-progress even
     * when no progress dialog was shown.
     */
    private ConnectionListener mProtocolConnectionListener = new ConnectionListener() {
        @Override
        public void onConnected(IConnection2 iConnection, InputStream inputStream) {
            String protocol = createProtocolBuilder().hideProgress().build();
            postSendProtocol(protocol);
            // The whole body is read into a string before the hook runs, so the hook receives text
            // rather than the stream.
            String response = IOUtils.readStringFromInputStream(inputStream);
            onConnectToApi(iConnection, response);
        }

        @Override
        public void onConnectFailed(IConnection2 iConnection, int errorCode, String error) {
            String protocol = createProtocolBuilder().hideProgress().build();
            postSendProtocol(protocol);
            onConnectToApiFailed(iConnection, errorCode, error);
        }
    };

    public ConnectionComponent(Context context) {
        this(context, new BaseConnectionProvider(new OkHttpConnectionBuilder(context)));
    }

    public ConnectionComponent(Context context, IConnectionProvider connectionProvider) {
        super(context);
        mConnectionProvider = connectionProvider;
    }

    @Override
    protected boolean onHandlerProtocol(Protocol protocol) {
        // Only ACTION_CALL with TYPE_API is claimed here; everything else falls through to the
        // base callback handling.
        switch (protocol.action) {
            case BasicProtocol.ACTION_CALL:
                switch (protocol.type) {
                    case BasicProtocol.TYPE_API: //connect to api.
                        return onCallApi(protocol);
                }
                break;
        }

        return false;
    }

    /**
     * Returns false, leaving the protocol unhandled, when there is no provider or the provider
     * gives no connection for this protocol. Otherwise it returns true as soon as the connection
     * starts, and the result arrives later through the listener.
     */
    protected boolean onCallApi(Protocol protocol) {
        if (mConnectionProvider == null)
            return false;

        String strYes = "yes";
        String showLoading = protocol.getStringParam("showLoading");

        IConnection2 iConnection = mConnectionProvider.getConnection(protocol);
        if (iConnection == null)
            return false;

        // Progress is shown only for the exact string "yes"; a missing parameter or any other
        // value skips it. It is sent directly before connect, while the listener's hide is posted
        // with a delay.
        if (strYes.equals(showLoading)) {
            Context context = getContext();
            ProtocolBuilder builder = createProtocolBuilder();
            builder.showProgress(context.getString(R.string.progress_dialog_string_please_wait),
                    context.getString(R.string.progress_dialog_string_loading));
            sendProtocol(builder.build());
        }
        iConnection.setConnectionListener(mProtocolConnectionListener);
        iConnection.connect();

        return true;
    }

    protected void onConnectToApi(IConnection2 iConnection, String response) {
        Log.e("onConnectToApi = " + response);
        // Result code 1 marks success, and the raw response text is the payload.
        postSendResult(1, response);
    }

    protected void onConnectToApiFailed(IConnection2 iConnection, int responseCode,
                                        String errorMsg) {
        // Result code -1 marks failure; the numeric error code is not passed on, only the message.
        postSendResult(-1, errorMsg);
    }
}
