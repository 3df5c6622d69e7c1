/*
 * Adds a listener to the configuration load presenter. Each listener method returns true if it
 * handled the event, which stops the presenter from also notifying its own view.
 */
package com.wellero.mobile.android.configupdate.presenter;

import com.wellero.mobile.android.presenter.IConfigLoadPresenter;

public interface IConfigUpdateLoadPresenter extends IConfigLoadPresenter {
    void setOnLoadConfigUpdateListener(OnLoadConfigUpdateListener onLoadConfigUpdateListener);

    public interface OnLoadConfigUpdateListener {
        boolean onLoadConfigSuccess(IConfigUpdateLoadPresenter iConfigUpdateLoadPresenter);

        boolean onLoadConfigFailed(IConfigUpdateLoadPresenter iConfigUpdateLoadPresenter,
                                   int errorCode, String error);
    }
}
