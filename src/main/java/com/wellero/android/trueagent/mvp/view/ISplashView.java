/*
 * Splash screen operations the presenter drives: permission requests, access checks, navigation,
 * exit and fade animations.
 */
package com.wellero.android.trueagent.mvp.view;

public interface ISplashView extends IBaseView {
    void requestPermissions(String... permissions);

    void checkAccessBlocking();

    void gotoConfigPage();

    void exitApp();

    void fadeIn();

    void fadeOut();
}
