/*
 * Callbacks the splash screen reports to its presenter: permission, config loading, fade
 * animations, and teardown.
 */
package com.wellero.android.trueagent.mvp.presenter;

public interface ISplashPresenter {
    void onRequestPermissionComplete();

    void onLoadConfigComplete();

    void onFadeInFinish();

    void onFadeOutFinish();

    void onDestroy();
}
