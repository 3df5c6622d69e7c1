/*
 * Signs the agent out on a hybrid "signout" action, optionally after a yes/no confirmation, by
 * chaining asynchronous requests through onCallback. The chain is the confirmation alert when
 * "askForConfirm" is "yes", then a location request, then a POST to the configured sign-out API,
 * and finally the local sign-out and a result of 1 to the page. The reason, transaction id,
 * channel and three log builders are held in fields between steps. For that reason signOut must
 * have run before the location and API callbacks arrive. The local sign-out runs whatever the API
 * answers.
 */
package com.wellero.android.trueagent.hybrid.component;

import android.content.Context;
import android.text.TextUtils;

import com.cyneno.android.tool.Log;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.ProtocolApiParamBuilder;
import com.garvora.androidhybridprotocol.mvp.components.impl.Component;
import com.wellero.android.trueagent.ApplicationConfig;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.hybrid.TrueAgentDataCenter;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocol;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocolBuilder;
import com.wellero.android.trueagent.log.LogBuilder;
import com.wellero.android.trueagent.log.Logging;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;
import com.wellero.android.trueagent.utils.StringUtils;
import com.wellero.android.trueagent.utils.TrueAgentUtils;

public class TrueAgentSignOutComponent extends Component {

    /**
     * Request codes that tell onCallback which step of the chain a callback belongs to.
     */
    private static final String REQUEST_SIGNOUT_CONFIRM_CODE = "REQUEST_SIGNOUT_CONFIRM_CODE";
    private static final String REQUEST_CALL_SIGNOUT_API_CODE = "REQUEST_CALL_SIGNOUT_API_CODE";
    private static final String REQUEST_LOCATION_FOR_SIGNOUT_CODE = "REQUEST_LOCATION_FOR_SIGNOUT_CODE";

    private String mChannel;
    private String mTransactionId;
    private String mReasonForSignOut;
    /**
     * One parent transaction log for the whole sign-out and two debug logs for the location and
     * API steps; all three are recreated by each signOut call.
     */
    private LogBuilder mSignOutLogBuilder;
    private LogBuilder mGetLocationForSignOutLogBuilder;
    private LogBuilder mCallSignOutApiLogBuilder;

    public TrueAgentSignOutComponent(Context context) {
        super(context);
    }

    @Override
    protected boolean onHandlerProtocol(final Protocol protocol) {
        switch (protocol.action) {
            case TrueAgentProtocol.ACTION_SIGNOUT:
                // Each signout action overwrites these fields, so a second request before the
                // chain ends replaces the values that pending steps will use.
                mReasonForSignOut = protocol.getStringParam("reason");
                boolean askForConfirm = "yes".equals(protocol.getStringParam("askForConfirm"));
                mTransactionId = protocol.getStringParam("tran_id");
                mChannel = protocol.getStringParam("Channel");
                // An empty "tran_id" is replaced by a generated id. A supplied one has each
                // "TAAFN" replaced by the source name, so "TAAFN123" becomes the source name
                // followed by "123".
                if (TextUtils.isEmpty(mTransactionId)) {
                    mTransactionId = TrueAgentUtils.generateTransactionId();
                } else {
                    mTransactionId = mTransactionId.replaceAll("TAAFN", TrueAgentUtils.getSourceName());
                }
                // Only the exact string "yes" asks first; any other value, or none, signs out
                // directly.
                if (askForConfirm) {
                    askForSignOut();
                } else {
                    signOut();
                }
                return true;
            default:
                break;
        }
        return super.onHandlerProtocol(protocol);
    }

    /**
     * The dialog's answer comes back through onCallback under REQUEST_SIGNOUT_CONFIRM_CODE.
     */
    private void askForSignOut() {
        final Context context = getContext();
        sendProtocol(TrueAgentProtocolBuilder.create().
                showAlert(context.getString(R.string.trueagent_app_name),
                        context.getString(R.string.trueagent_string_ask_for_confirm_signout),
                        context.getString(R.string.trueagent_string_yes),
                        context.getString(R.string.trueagent_string_no)).
                forResult(REQUEST_SIGNOUT_CONFIRM_CODE, null).build());
    }

    /**
     * The parent and location logs start now. The API log is only configured here; it starts in
     * callSignOutApi once the request body is known. The location answer returns under
     * REQUEST_LOCATION_FOR_SIGNOUT_CODE.
     */
    private void signOut() {
        final Context context = getContext();
        mSignOutLogBuilder = LogBuilder.create(context).transactionId(mTransactionId).action("SignOut").requestorId(TrueAgentDataCenter.getInstance().getRequestorId());
        mGetLocationForSignOutLogBuilder = mSignOutLogBuilder.newBuilder(context).action("getLocationForSignOut");
        mCallSignOutApiLogBuilder = mSignOutLogBuilder.newBuilder(context).action("callSignOutApi");
        mSignOutLogBuilder.type(Logging.LoggingTypeEnum.Trans).code("-").
                description("-").targetName(TrueAgentUtils.getSourceName()).start();
        mGetLocationForSignOutLogBuilder.requestContent("No need").targetName(TrueAgentUtils.getSourceName()).
                type(Logging.LoggingTypeEnum.Debug).start();
        mCallSignOutApiLogBuilder.targetName(TrueAgentUtils.getBackEndSourceName()).type(Logging.LoggingTypeEnum.Debug);

        sendProtocol(TrueAgentProtocolBuilder.create()
                .getLocation(true, false, false)
                .forResult(REQUEST_LOCATION_FOR_SIGNOUT_CODE, null)
                .build());
    }

    /**
     * Local sign-out, reached from the API callback whatever the server answered.
     */
    private void doSignOut(){
        final Context context = getContext();
        TrueAgentUtils.signOut(context);
    }

    // -999.0 marks a coordinate that could not be obtained; it is sent as null
    private void callSignOutApi(final double aLatitude, final double aLongitude) {
        final Context context = getContext();
        final TrueAgentDataCenter dataCenter = TrueAgentDataCenter.getInstance();
        final ApplicationConfig appConfig = ApplicationConfig.getInstance();
        // The channel passes through StringUtils.checkString with "-" as its fallback; the
        // transaction id is the one prepared in onHandlerProtocol.
        final String requestBody = JSONObjectBuilder
                .create()
                .put("token", dataCenter.getLoginToken())
                .put("udid", dataCenter.getUDID())
                .put("app_id", TrueAgentUtils.getAppId())
                .put("tx_id", mTransactionId)
                .put("dealer_id", dataCenter.getDealerId())
                .put("reason", mReasonForSignOut)
                .put("lat", (aLatitude == -999.0 ? null : Double.valueOf(aLatitude)))
                .put("long", (aLongitude == -999.0 ? null : Double.valueOf(aLongitude)))
                .put("Channel", StringUtils.checkString(mChannel, "-"))
                .build().toString();
        // The API log is started with the exact endpoint and body just before the request is sent.
        mCallSignOutApiLogBuilder.targetEndpoint(appConfig.signOutApi()).requestContent(requestBody).start();
        // The component's own "signing out" progress dialog is shown right after sending, so the
        // API call's built-in loading indicator is turned off here.
        ProtocolApiParamBuilder apiParams = new ProtocolApiParamBuilder().
                url(appConfig.signOutApi()).
                method(ProtocolApiParamBuilder.Method.POST).
                putHeader("Content-Type", "text/json").
                stringBody(requestBody).
                timeout(ApplicationConfig.getInstance().getSignOutTimeOut()).
                showLoading(false);

        sendProtocol(TrueAgentProtocolBuilder.create().
                callApi(apiParams).
                forResult(REQUEST_CALL_SIGNOUT_API_CODE, null).build());
        sendProtocol(TrueAgentProtocolBuilder.create().
                showProgress(context.getString(R.string.trueagent_app_name), context.getString(R.string.trueagent_string_signing_out)).build());
    }

    @Override
    protected boolean onCallback(String aRequestCode, int aResultCode, String aData) {
        // Only result 1 with "dialogAction" 0 continues to signOut. A missing action defaults to 2
        // and is treated like any other choice: nothing more happens, but the callback is still
        // consumed.
        if (REQUEST_SIGNOUT_CONFIRM_CODE.equals(aRequestCode)) {
            if (aResultCode == 1) {
                final JSONObjectBuilder dataJsonBuilder = JSONObjectBuilder.create(aData);
                int action = dataJsonBuilder.getInt("dialogAction", 2);
                if (action == 0) {
                    signOut();
                }
            }
            return true;
        } else if (REQUEST_LOCATION_FOR_SIGNOUT_CODE.equals(aRequestCode)) {
            // A failed location lookup does not stop sign-out: the coordinates keep the -999.0
            // sentinel and callSignOutApi runs in every case.
            JSONObjectBuilder resultBuilder = JSONObjectBuilder.create(aData);
            final String code = resultBuilder.getString("code");
            final String text = resultBuilder.getString("message");

            JSONObjectBuilder dataJsonBuilder = JSONObjectBuilder.create(resultBuilder.getJSONObject("data"));
            double latitude = -999.0;
            double longitude = -999.0;
            // With no data builder, or no coordinate keys, the -999.0 defaults stay and the API
            // receives null for them.
            if (dataJsonBuilder != null) {
                latitude = dataJsonBuilder.getDouble("latitude", latitude);
                longitude = dataJsonBuilder.getDouble("longitude", longitude);
            }
            mGetLocationForSignOutLogBuilder.code(code).description(text).end().responseContent(aData);
            // Result -1 or 0 saves the location log as failed and 1 as successful; any other code
            // ends the log without saving it.
            if (aResultCode == -1 ||
                    aResultCode == 0) {
                mGetLocationForSignOutLogBuilder.fail().save();
            } else if (aResultCode == 1) {
                mGetLocationForSignOutLogBuilder.success().save();
            }
            callSignOutApi(latitude, longitude);
            Log.e("write log signout getLocationLog = " + mGetLocationForSignOutLogBuilder.build());
            return true;
        } else if (REQUEST_CALL_SIGNOUT_API_CODE.equals(aRequestCode)) {
            // Both logs are ended first so their end time reflects when the API answered.
            final Context context = getContext();
            JSONObjectBuilder resultBuilder = JSONObjectBuilder.create(aData);
            mCallSignOutApiLogBuilder.end().responseContent(aData);
            mSignOutLogBuilder.end();
            String code;
            String text;
            // Result -1 reads "code" and "description". Result 1 reads "code" and "text" and
            // counts as success only for "TAABN0000"; any other code saves failures and shows the
            // text in an alert. Other result codes end the logs without saving them.
            if (aResultCode == -1) {

                code = resultBuilder.getString("code");
                text = resultBuilder.getString("description");
                mCallSignOutApiLogBuilder.fail().code(code).description(text).save();
                mSignOutLogBuilder.fail().save();
            } else if (aResultCode == 1) {
                code = resultBuilder.getString("code");
                text = resultBuilder.getString("text");
                mCallSignOutApiLogBuilder.code(code).description(text);
                if ("TAABN0000".equals(code)) {
                    mCallSignOutApiLogBuilder.success().save();
                    mSignOutLogBuilder.success().save();
                } else {
                    mCallSignOutApiLogBuilder.fail().save();
                    mSignOutLogBuilder.fail().save();
                    postSendProtocol(TrueAgentProtocolBuilder.create().showAlert(context, text).build());
                }
            }
            // In every branch the progress is hidden, the local sign-out runs and the page
            // receives result 1.
            sendProtocol(TrueAgentProtocolBuilder.create().hideProgress().build());
            Log.e("write log signout = " + mCallSignOutApiLogBuilder.build());
            doSignOut();
            sendResult(1);
            return true;
        }
        return super.onCallback(aRequestCode, aResultCode, aData);
    }

}
