/*
 * Sends the page's API calls through the hybrid connection layer and records each one in the app
 * log. onCallApi extracts the endpoint, the request body and its transaction id, and starts a log
 * entry before the superclass makes the call. The success or failure callback then completes and
 * saves that entry. Failures reach the page as a code and description mapped from the connection
 * error code, not as the raw error. The nested provider rewrites a numeric timeout parameter as a
 * string before each connection is built.
 */
package com.wellero.android.trueagent.hybrid.component;

import android.content.Context;
import android.text.TextUtils;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.connection2.IConnection2;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.components.impl.ConnectionComponent;
import com.garvora.androidhybridprotocol.mvp.model.connection.IConnectionBuilder;
import com.garvora.androidhybridprotocol.mvp.model.connection.IConnectionProvider;
import com.garvora.androidhybridprotocol.mvp.model.connection.impl.BaseConnectionProvider;
import com.wellero.android.trueagent.hybrid.TrueAgentDataCenter;
import com.wellero.android.trueagent.log.LogBuilder;
import com.wellero.android.trueagent.log.Logging;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;
import com.wellero.android.trueagent.utils.TrueAgentUtils;

import org.json.JSONException;

public class TrueAgentConnectionComponent extends ConnectionComponent {

    /**
     * Log entry opened by the latest onCallApi and completed by whichever connect callback follows
     * it.
     */
    private LogBuilder mLogBuilder;

    public TrueAgentConnectionComponent(Context context) {
        // Connections are built by TrueAgentConnectionBuilder3 and handed out through
        // TrueAgentConnectionProvider.
        this(context,
                new TrueAgentConnectionProvider(
                        new TrueAgentConnectionBuilder3(context)
                )
        );
    }

    private TrueAgentConnectionComponent(Context context, IConnectionProvider connectionProvider) {
        super(context, connectionProvider);
    }

    @Override
    protected boolean onHandlerProtocol(Protocol protocol) {
        return super.onHandlerProtocol(protocol);
    }

    @Override
    protected boolean onCallApi(Protocol protocol) {
        JSONObjectBuilder params = JSONObjectBuilder.create(protocol.params);
        // The request body arrives as a JSON string in stringBody.value; it is parsed so that
        // tx_id can be read and the body re-serialized for the log.
        JSONObjectBuilder body = JSONObjectBuilder.create(
                JSONObjectBuilder.create(
                        params.getJSONObject("stringBody")
                ).getString("value"));

        String endPoint = params.getString("url");
        String requestContent = body.build().toString();
        String transactionId = body.getString("tx_id");

        mLogBuilder = LogBuilder.create(getContext())
                .action("callApi")
                .requestorId(TrueAgentDataCenter.getInstance().getRequestorId())
                .code("-")
                .description("-")
                .sourceName(TrueAgentUtils.getSourceName())
                .targetName(TrueAgentUtils.getBackEndSourceName())
                .targetEndpoint(endPoint)
                .requestContent(requestContent)
                .type(Logging.LoggingTypeEnum.Debug)
                .start();
        // The transaction id is logged only when tx_id is present and non-empty.
        if (!TextUtils.isEmpty(transactionId)) {
            mLogBuilder.transactionId(transactionId);
        }
        return super.onCallApi(protocol);
    }

    @Override
    protected void onConnectToApi(IConnection2 connection, String json) {
        mLogBuilder.success().responseContent(json).end().save();
        Log.e("connection log = " + mLogBuilder.build());
        super.onConnectToApi(connection, json);
    }

    @Override
    protected void onConnectToApiFailed(IConnection2 connection, int errorCode, String errorJson) {
        // The raw error JSON goes into the log's stack trace, while the page receives only the
        // mapped code and description.
        mLogBuilder.fail().stackTrace(errorJson).end().save();
        Log.e("connection log = " + mLogBuilder.build());
        LogBuilder.Code code = LogBuilder.Code.fromConnectionErrorCode(errorCode);
        super.onConnectToApiFailed(connection, errorCode, JSONObjectBuilder.create()
                .put("code", code.code())
                .put("description", code.description())
                .build().toString());
    }

    public static class TrueAgentConnectionProvider extends BaseConnectionProvider {
        public TrueAgentConnectionProvider(IConnectionBuilder connectionBuilder) {
            super(connectionBuilder);
        }

        @Override
        public IConnection2 getConnection(Protocol protocol) {
            // A timeout of -1 means the parameter is absent; otherwise the value is stored back in
            // string form, so 30000 becomes "30000". A failed put is printed, and the connection
            // is still built.
            int timeoutValue = protocol.getIntParam("timeout", -1);
            if (timeoutValue != -1) {
                try {
                    protocol.params.put("timeout", String.valueOf(timeoutValue));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return super.getConnection(protocol);
        }
    }
}
