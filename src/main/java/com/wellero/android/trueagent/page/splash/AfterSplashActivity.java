/*
 * Routes the user after the splash: to HomeActivity when the data center reports a login,
 * otherwise to the hybrid login web page. It finishes itself in both cases so it does not stay in
 * the back stack.
 */
package com.wellero.android.trueagent.page.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.wellero.android.trueagent.utils.JSONObjectBuilder;
import com.garvora.androidhybridprotocol.mvp.ProtocolFactory;
import com.wellero.android.trueagent.hybrid.TrueAgentDataCenter;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocolBuilder;
import com.wellero.android.trueagent.page.base.BaseActivity;
import com.wellero.android.trueagent.page.home.HomeActivity;
import com.wellero.android.trueagent.page.main.MainProtocolActivity;

public class AfterSplashActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (TrueAgentDataCenter.getInstance().isLogin()) {
			gotoHomePage();
		} else {
			gotoLoginPage();
		}
	}

	private void gotoLoginPage() {
		JSONObjectBuilder builder;
		// The login page is opened as the login.html webview protocol inside MainProtocolActivity,
		// with data {showTitle: false}.
		builder = JSONObjectBuilder
			.create()
			.put("showTitle", false);

		ProtocolFactory.startProtocolActivity(this, MainProtocolActivity.class, TrueAgentProtocolBuilder
			.create()
			.pushWebviewProtocol("login.html")
			.putParam("data", builder.build())
			.build());
		finish();
	}

	private void gotoHomePage() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Any returning result closes this activity, whatever the request or result code.
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}
}
