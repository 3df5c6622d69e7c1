/*
 * Shows the splash image and runs each startup step SplashPresenter asks for, feeding each result
 * back to it. The presenter, created in onCreate, starts the fade-in. Its end triggers the
 * permission request, whose result leads to the config update page, whose result starts the server
 * time check. The presenter then calls fadeOut, which goes straight to the access blocking check.
 * The two request codes tell the permission and config results apart in onActivityResult.
 */
package com.wellero.android.trueagent.page.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garvora.android.tool.permission.PermissionRequestActivity;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.hybrid.TrueAgentDataCenter;
import com.wellero.android.trueagent.mvp.presenter.ISplashPresenter;
import com.wellero.android.trueagent.mvp.view.ISplashView;
import com.wellero.android.trueagent.page.base.BaseActivity;
import com.wellero.android.trueagent.utils.AppUtils;
import com.wellero.android.trueagent.utils.TrueAgentUtils;
import com.truelife.mobile.android.access_blocking.util.AccessBlocking;

public class SplashActivity extends BaseActivity implements ISplashView, Animation.AnimationListener {

	private static final int ACTION_REQUEST_CONFIGUPDATE_CODE = 21060;
	private static final int ACTION_REQUEST_PERMISSION_CODE = 21061;

	private ISplashPresenter mSplashPresenter;

	private ImageView mSplashView;
	private Animation mFadeInAnimation;

	@Override
	protected void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		mSplashView = (ImageView) findViewById(R.id.splash_layout_imageview_splash);
		// The presenter calls fadeIn from its constructor, so mSplashView must already be found
		// before this line.
		mSplashPresenter = new SplashPresenter(this);
	}

	@Override
	protected void onDestroy() {
		mSplashPresenter.onDestroy();
		super.onDestroy();
	}

	@Override
	public void requestPermissions(final String... permissions) {
		PermissionRequestActivity.requestPermissions(this, ACTION_REQUEST_PERMISSION_CODE, permissions);
	}

	@Override
	public void exitApp() {
		finish();
	}

	@Override
	public void fadeIn() {
		mFadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		mFadeInAnimation.setAnimationListener(this);
		mSplashView.startAnimation(mFadeInAnimation);
	}

	@Override
	public void fadeOut() {
		// No fade-out animation runs here; the presenter is told at once that fading out is done.
		mSplashPresenter.onFadeOutFinish();
	}

	@Override
	public void gotoConfigPage() {
		Intent intent = TrueAgentUtils.gotoConfigUpdateIntent();
		startActivityForResult(intent, ACTION_REQUEST_CONFIGUPDATE_CODE);
	}

	@Override
	public void onAnimationStart(final Animation animation) {
		if (animation.equals(mFadeInAnimation)) {
			mSplashView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(final Animation animation) {
		if (animation.equals(mFadeInAnimation)) {
			mSplashPresenter.onFadeInFinish();
		} else {
			// Any animation other than the fade-in hides the image and is treated as the end of a
			// fade-out.
			mSplashView.setVisibility(View.INVISIBLE);
			mSplashPresenter.onFadeOutFinish();
		}
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {

	}

	@Override
	public void checkAccessBlocking() {
		Intent intent = new Intent(this, AfterSplashActivity.class);
		// With CLEAR_TOP, starting either intent clears the activities above an existing instance
		// of its target. Both intents go to AccessBlocking with the app id, version, UDID and
		// platform name.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Intent splashintent = new Intent(this, SplashActivity.class);
		splashintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		AccessBlocking.getInstance(this, intent, splashintent)
			.checking("YOUR_APP_ID"
				, AppUtils.getAppVersion()
				, TrueAgentDataCenter.getInstance().getUDID()
				, "android");
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == ACTION_REQUEST_CONFIGUPDATE_CODE) {
			mSplashPresenter.onLoadConfigComplete();
			// The config result returns without calling super, while the permission result and any
			// other code fall through to it.
			return;
		} else if (requestCode == ACTION_REQUEST_PERMISSION_CODE) {
			mSplashPresenter.onRequestPermissionComplete();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
