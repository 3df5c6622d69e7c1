/*
 * Runs sign-in as two asynchronous steps: fetch the device location, then post the credentials to
 * the sign-in API. onHandlerProtocol stores the request fields, and signIn opens a transaction log
 * with two child debug logs and asks for the location. onCallback takes the location result and
 * calls callSignInApi. It then takes the API response, saves the login on success, closes the logs
 * and answers the caller. The fields carry state between these callbacks, so a second sign-in on
 * the same instance before the first finishes overwrites them.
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
import com.wellero.android.trueagent.utils.AppUtils;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;
import com.wellero.android.trueagent.utils.StringUtils;
import com.wellero.android.trueagent.utils.TrueAgentUtils;

public class TrueAgentSignInComponent extends Component {

	private static final String REQUEST_LOCATION_FOR_SIGNIN_CODE = "REQUEST_LOCATION_FOR_SIGNIN_CODE";
	private static final String REQUEST_CALL_SIGNIN_API_CODE = "REQUEST_CALL_SIGNIN_API_CODE";

	/**
	 * Filled from each sign-in request and read again by callSignInApi and the log builders in the
	 * later callbacks.
	 */
	private String mTransactionId;
	private String mUserName;
	private String mPassword;
	private String mLoginType;
	private String mIDCard;
	private String mFirstName;
	private String mLastName;
	private String mFirstNameEn;
	private String mLastNameEn;
	private String mChannel;

	/**
	 * Parent transaction log for the whole sign-in. The two builders below are derived from it for
	 * the location step and the API step.
	 */
	private LogBuilder mSignInLogBuilder;
	private LogBuilder mGetLocationForSignInLogBuilder;
	private LogBuilder mCallSignInApiLogBuilder;

	public TrueAgentSignInComponent(Context context) {
		super(context);
	}

	private void signIn() {
		Context context = getContext();
		mSignInLogBuilder = LogBuilder.create(context)
				.transactionId(mTransactionId)
				.action("SignIn");
		final TrueAgentDataCenter dataCenter = TrueAgentDataCenter.getInstance();
		mSignInLogBuilder.requestorId(dataCenter.getRequestorId());
		// The children are derived after the transaction id and requestor id are set on the
		// parent.
		mGetLocationForSignInLogBuilder = mSignInLogBuilder.newBuilder(context);
		mGetLocationForSignInLogBuilder.action("getLocationForSignIn");

		mCallSignInApiLogBuilder = mSignInLogBuilder.newBuilder(context);
		mCallSignInApiLogBuilder.action("callSignInApi");

		// The parent log is started here. It is ended only in the location callback's failure
		// branch or in the API callback.
		mSignInLogBuilder.code("-").description("-")
				.targetName(TrueAgentUtils.getSourceName())
				.type(Logging.LoggingTypeEnum.Trans).start();

		mGetLocationForSignInLogBuilder.requestContent("No need")
				.targetName(TrueAgentUtils.getSourceName())
				.type(Logging.LoggingTypeEnum.Debug).start();

		// The API log is configured here but started only in callSignInApi, once its endpoint and
		// request content are known.
		mCallSignInApiLogBuilder
				.targetName(TrueAgentUtils.getBackEndSourceName())
				.type(Logging.LoggingTypeEnum.Debug);

		// The location result comes back to onCallback under REQUEST_LOCATION_FOR_SIGNIN_CODE.
		String protocol = TrueAgentProtocolBuilder.create()
				.getLocation(true, true, true)
				.forResult(REQUEST_LOCATION_FOR_SIGNIN_CODE, null)
				.build();
		sendProtocol(protocol);
	}

	// -999 marks a coordinate that could not be obtained
	private void callSignInApi(double x, double y) {
		final TrueAgentDataCenter dataCenter = TrueAgentDataCenter.getInstance();
		JSONObjectBuilder signInBuilder = JSONObjectBuilder.create()
				.put("udid", dataCenter.getUDID())
				.put("app_id", TrueAgentUtils.getAppId())
				.put("tx_id", mTransactionId)
				.put("token", "")
				.put("login_name", mUserName)
				.put("login_pass", mPassword)
				.put("login_type", StringUtils.checkString(mLoginType, "-"))
				.put("lat", x == -999 ? null: x)
				.put("long", y == -999? null: y)
				.put("idcard", StringUtils.checkString(mIDCard, "-"))
				.put("firstName", StringUtils.checkString(mFirstName, "-"))
				.put("lastName", StringUtils.checkString(mLastName, "-"))
				.put("firstNameen", StringUtils.checkString(mFirstNameEn, "-"))
				.put("lastNameen", StringUtils.checkString(mLastNameEn, "-"))
				.put("Channel", StringUtils.checkString(mChannel, "-"))
				;
		// The body is serialized before login_pass is overwritten with "xxxx" in the same builder,
		// so only the logged copy is masked. Reversing these two lines would send "xxxx" as the
		// password.
		String body = signInBuilder.build().toString();
		String requestContentLog = signInBuilder.put("login_pass", "xxxx").build().toString();
		final ApplicationConfig config = ApplicationConfig.getInstance();
		mCallSignInApiLogBuilder.targetEndpoint(config.signInApi()).requestContent(requestContentLog)
				.start();

		// Posts the body as "text/json" with the configured sign-in timeout. The library's loading
		// indicator is off here, and a progress protocol is sent separately below.
		ProtocolApiParamBuilder builder = new ProtocolApiParamBuilder()
				.url(config.signInApi())
				.method(ProtocolApiParamBuilder.Method.POST)
				.putHeader("Content-Type", "text/json").stringBody(body)
				.timeout(ApplicationConfig.getInstance().getSignInTimeOut())
				.showLoading(false);
		String protocol = TrueAgentProtocolBuilder.create()
				.callApi(builder)
				.forResult(REQUEST_CALL_SIGNIN_API_CODE, null)
				.build();
		sendProtocol(protocol);
		Context context = getContext();
        // The progress dialog is requested after the API call protocol has been sent.
        protocol = TrueAgentProtocolBuilder.create()
                .showProgress(context.getString(R.string.progress_dialog_string_please_wait),
                        context.getString(R.string.trueagent_string_signing_in))
                .build();
        sendProtocol(protocol);
	}

	@Override
	protected boolean onHandlerProtocol(Protocol protocol) {
		if (protocol.action == TrueAgentProtocol.ACTION_SIGNIN) {
			mUserName = protocol.getStringParam("login_name");
			mPassword = protocol.getStringParam("login_pass");
			mLoginType = protocol.getStringParam("login_type");
			mIDCard = protocol.getStringParam("idcard");
			mFirstName = protocol.getStringParam("firstName");
			mLastName = protocol.getStringParam("lastName");
			mFirstNameEn = protocol.getStringParam("firstNameen");
			mLastNameEn = protocol.getStringParam("lastNameen");
			mTransactionId = protocol.getStringParam("tran_id");
			mChannel = protocol.getStringParam("Channel");
			// A missing tran_id gets a freshly generated id. Otherwise every "TAAFN" is replaced
			// by the source name; with source name S, "TAAFN01" becomes "S01".
			if (TextUtils.isEmpty(mTransactionId)) {
				mTransactionId = TrueAgentUtils.generateTransactionId();
			} else {
				mTransactionId = mTransactionId.replaceAll("TAAFN", TrueAgentUtils.getSourceName());
			}
			signIn();
			return true;
		}
		return super.onHandlerProtocol(protocol);
	}

	@Override
	protected boolean onCallback(String code, int resultCode, String resultData) {
		if (REQUEST_LOCATION_FOR_SIGNIN_CODE.equals(code)) {
			// The location result is read as JSON with "code", "message" and a nested "data"
			// object.
			JSONObjectBuilder builder = JSONObjectBuilder.create(resultData);
			String lcode = builder.getString("code");
			String lmessage = builder.getString("message");

			// The location log is ended and filled in before branching, so every outcome records
			// the same code, message and response.
			mGetLocationForSignInLogBuilder.end().code(lcode)
					.description(lmessage)
					.responseContent(resultData);
			switch (resultCode) {
				case 1:
					mGetLocationForSignInLogBuilder.success().save();
					// If create gives no builder for "data", both coordinates stay at -999.
					// getDouble also falls back to -999 for a missing key.
					builder = JSONObjectBuilder.create(builder.getJSONObject("data"));
					double x = -999;
					double y = -999;
					if (builder != null) {
						x = builder.getDouble("latitude", -999);
						y = builder.getDouble("longitude", -999);
					}
					callSignInApi(x, y);
					break;
				// On -1 or 0, the location and parent logs are saved as failed, the location
				// message is shown in an alert, -1 goes back to the caller, and the API is never
				// called. Any other result code skips the switch, so no log is saved and no result
				// is sent.
				case -1:
				case 0: {
					mGetLocationForSignInLogBuilder.fail().save();
					mSignInLogBuilder.fail().end().save();

					Context context = getContext();
					String alertViewProtocol = TrueAgentProtocolBuilder
							.create()
							.showAlert(context, lmessage)
							.build();
					postSendProtocol(alertViewProtocol);
					postSendResult(-1, resultData);
					break;
				}
			}
			Log.e("getLocationLog = " + mGetLocationForSignInLogBuilder.build());
			return true;
		} else if (REQUEST_CALL_SIGNIN_API_CODE.equals(code)) {
			Context context = getContext();
			JSONObjectBuilder resultBuilder = JSONObjectBuilder.create(resultData);
			// The API and parent logs are ended before the outcome is known, so both branches save
			// them with the same end point.
			mCallSignInApiLogBuilder.end().responseContent(resultData);
			mSignInLogBuilder.end();
			switch (resultCode) {
				case 1: {
					final String signinCode = resultBuilder.getString("code");
					final String signinMessage = resultBuilder.getString("text");
					mCallSignInApiLogBuilder.code(signinCode).description(signinMessage);
					// Only "TAABN0000" counts as a successful sign-in. A transport result of 1
					// with any other code is treated as a failure and alerts the "text" message.
					if ("TAABN0000".equals(signinCode)) {
						mCallSignInApiLogBuilder.success().save();
						mSignInLogBuilder.success().save();
						String token = resultBuilder.getString("token");
						int loginTime = resultBuilder.getInt("login_time");
						String userName = mUserName;
						String version = AppUtils.getAppVersion();
						// Stores the user name from the request together with the returned token,
						// login_time and the current app version.
						TrueAgentDataCenter.getInstance()
								.saveLogin(userName, token, loginTime, version);
						postSendResult(1, resultData);
					} else {
						mCallSignInApiLogBuilder.fail().save();
						mSignInLogBuilder.fail().save();
						String alertViewProtocol = TrueAgentProtocolBuilder
								.create()
								.showAlert(context, signinMessage)
								.build();
						postSendProtocol(alertViewProtocol);
						postSendResult(-1, resultData);
					}
					break;
				}
				// Failed calls are read from "code" and "description" rather than "text".
				case -1: {
					final String signinCode = resultBuilder.getString("code");
					final String signinMessage = resultBuilder.getString("description");
					mCallSignInApiLogBuilder.fail().code(signinCode).description(signinMessage).save();
					mSignInLogBuilder.fail().save();

					String alertViewProtocol = TrueAgentProtocolBuilder.create()
							.showAlert(getContext(), signinMessage)
							.build();
					postSendProtocol(alertViewProtocol);
					postSendResult(-1, resultData);
					break;
				}
			}
			// Both logs are built and printed at error level after either outcome, even when a
			// result code matched neither case.
			Log.e("call signinLog = " + mCallSignInApiLogBuilder.build());
			Log.e("signinLog = " + mSignInLogBuilder.build());
			return true;
		}
		return super.onCallback(code, resultCode, resultData);
	}
}
