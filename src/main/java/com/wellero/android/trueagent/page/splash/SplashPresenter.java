/*
 * Runs the splash startup sequence for an ISplashView. The constructor logs the page view and
 * starts the fade-in. After it, the presenter asks for the phone-state permission, fills in the
 * UDID, opens the config page, then fetches the server time and compares it with the device clock.
 * A gap above the configured limit shows an error whose dismissal exits the app. Otherwise, or
 * when the time cannot be read, the view is told to fade out, which leads to the access blocking
 * check.
 */
package com.wellero.android.trueagent.page.splash;

import android.Manifest;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.api.IApiRequest.OnApiResponseListener;
import com.cyneno.android.tool.api.IApiResponse;
import com.cyneno.android.tool.connection2.ConnectionListener;
import com.cyneno.android.tool.connection2.IConnection2;
import com.cyneno.android.tool.utils.IOUtils;
import com.wellero.android.dialog.ToolAlertDialog;
import com.wellero.android.trueagent.AppManager;
import com.wellero.android.trueagent.ApplicationConfig;
import com.wellero.android.trueagent.GGTracker;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.api.request.GetServerTimeApiRequest;
import com.wellero.android.trueagent.connection.TAAGetHttpConnection;
import com.wellero.android.trueagent.hybrid.TrueAgentDataCenter;
import com.wellero.android.trueagent.mvp.model.IServerTimeModel;
import com.wellero.android.trueagent.mvp.presenter.ISplashPresenter;
import com.wellero.android.trueagent.mvp.view.ISplashView;
import com.wellero.android.trueagent.page.base.BasePresenter;
import com.wellero.android.trueagent.utils.TrueAgentUtils;

import java.io.InputStream;
import java.util.Vector;

public class SplashPresenter extends BasePresenter<ISplashView>
	implements ISplashPresenter, OnApiResponseListener {

	private AppManager mAppManager;

	public SplashPresenter(final ISplashView splashView) {
		super(splashView);

		GGTracker.getInstance().sendView("SplashPage");

		mAppManager = new AppManager(getContext());
		splashView.fadeIn();
	}

	private void testConnection() {
		String url = "https://mcs.example/api/campaign";

		IConnection2 conn = new TAAGetHttpConnection(getContext(), url);

		conn.setConnectionListener(new ConnectionListener() {

			@Override
			public void onConnected(final IConnection2 connection, final InputStream inputStream) {
				String response = IOUtils.readStringFromInputStream(inputStream);
				Log.e("test connect " + response);
			}

			@Override
			public void onConnectFailed(final IConnection2 connection, final int responseCode, final String responseMessage) {
				Log.e("test connect error " + responseMessage);
			}
		});

		conn.connect();
	}

	private void initUDID() {
		// A stored UDID is kept; a new one is generated and saved only when the stored value is
		// null or empty.
		if (TextUtils.isEmpty(TrueAgentDataCenter.getInstance().getUDID())) {
			String udId = TrueAgentUtils.getUDID(getContext());
			TrueAgentDataCenter.getInstance().setUDID(udId);
		}
	}

	private void checkDiffTime(long pServerTime) {
		ApplicationConfig config = ApplicationConfig.getInstance();
		long now = System.currentTimeMillis();
		// The difference is absolute, so a device clock ahead of or behind the server counts
		// alike. The server time is compared directly with currentTimeMillis, so it must be in
		// milliseconds too.
		long diff = Math.abs(pServerTime - now);
		long configDiffTime = config.getDiffServerTime();
		Log.e("checkDiffTime now = " + now);
		Log.e("checkDiffTime pServerTime = " + pServerTime);
		Log.e("checkDiffTime diff = " + diff);
		Log.e("checkDiffTime configDiffTime = " + configDiffTime);
		// Only a gap strictly above the limit fails: with a limit of 60000, a server time 60000 ms
		// away passes and one 60001 ms away shows the error.
		if (diff > configDiffTime) {
			new ToolAlertDialog.Builder(getContext())
				.alert(R.string.trueagent_diff_server_time_error)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(final DialogInterface dialog) {
						getBaseView().exitApp();
					}
				})
				.build()
				.show();
		} else {
			checkTokenExpire();
		}
	}

	private void checkTokenExpire() {
		// Despite the name, this only starts the view's fade-out step.
		getBaseView().fadeOut();
	}

	@Override
	public void onFadeInFinish() {
		getBaseView().requestPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@Override
	public void onFadeOutFinish() {
		getBaseView().checkAccessBlocking();
	}

	@Override
	public void onLoadConfigComplete() {
		getServerTime();
	}

	@Override
	public void onRequestPermissionComplete() {
		initUDID();
		getBaseView().gotoConfigPage();
	}

	private void getServerTime() {
		// The progress shown here is hidden first in onApiResponse, on success or failure alike.
		mAppManager.showProgress();
		new GetServerTimeApiRequest.Builder(getContext())
			.getTime()
			.setOnApiResponseListener(this)
			.build()
			.request();
	}

	@Override
	public void onApiResponse(final IApiResponse pApiResponse) {
		mAppManager.hideProgress();
		// A failed or empty response skips the time check and goes on to the fade-out.
		if (pApiResponse.isSuccess()) {
			Log.e("checkDiffTime response = " + pApiResponse.getDataReader().getResponse());
			Vector all = pApiResponse.getDataReader().getAllData();
			if (all != null && all.size() > 0) {
				// Only the first item of the response data is read as the server time model.
				IServerTimeModel serverTimeModel = (IServerTimeModel) all.get(0);
				checkDiffTime(serverTimeModel.getServerTime());
			} else {
				Log.e("get server fail1");
				checkTokenExpire();
			}
		} else {
			Log.e("get server fail12");
			checkTokenExpire();
		}
	}

	@Override
	public void onDestroy() {

	}
}
