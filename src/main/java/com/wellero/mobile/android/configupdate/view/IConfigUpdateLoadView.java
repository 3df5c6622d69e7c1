/*
 * Presenter-to-screen callbacks for a config update: the presenter is attached, loading starts,
 * progress arrives as current of total, then success or failure with a code.
 */
package com.wellero.mobile.android.configupdate.view;

import com.wellero.mobile.android.configupdate.presenter.IConfigUpdateLoadPresenter;

public interface IConfigUpdateLoadView {

    void setPresenter(IConfigUpdateLoadPresenter presenter);

    void onStartLoadConfig();

    void onUpdateLoadConfig(long current, long total);

    void onLoadConfigSuccess();

    void onLoadConfigFailed(int errorCode, String error);

}
