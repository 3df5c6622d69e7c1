/*
 * Loads the external configuration first and then the default one, and reports a single result to
 * its own view. The first loadConfig picks the external presenter. That presenter's success or
 * failure calls loadConfig again, which detaches it and switches to the default presenter. Only
 * the default presenter's outcome reaches this presenter's updateSuccess or updateError.
 */
package com.wellero.mobile.android.configupdate.presenter.impl;

import com.cyneno.android.tool.Log;
import com.wellero.mobile.android.configupdate.presenter.IConfigUpdateLoadPresenter;
import com.wellero.mobile.android.configupdate.view.IConfigUpdateLoadView;

public class LoadConfigUpdatePresenter extends BaseConfigUpdateLoadPresenter {
  private IConfigUpdateLoadPresenter defaultConfigLoadPresenter;
  private IConfigUpdateLoadPresenter externalConfigLoadPresenter;
  private IConfigUpdateLoadPresenter currentConfigLoadPresenter;

  public LoadConfigUpdatePresenter(IConfigUpdateLoadView iConfigUpdateLoadView,
      IConfigUpdateLoadPresenter defaultConfigLoadPresenter,
      IConfigUpdateLoadPresenter externalConfigLoadPresenter) {
    super(iConfigUpdateLoadView);

    this.defaultConfigLoadPresenter = defaultConfigLoadPresenter;
    this.externalConfigLoadPresenter = externalConfigLoadPresenter;
  }

  @Override public void loadConfig() {
    // Only the first call picks the external presenter; every later call, including the ones made
    // from the listener, goes to the default presenter.
    if (currentConfigLoadPresenter == null) {
      currentConfigLoadPresenter = externalConfigLoadPresenter;
    } else {
      // Detaches the previous presenter so its late callbacks do not start another switch.
      currentConfigLoadPresenter.setOnLoadConfigUpdateListener(null);
      currentConfigLoadPresenter = defaultConfigLoadPresenter;
    }

    currentConfigLoadPresenter.setOnLoadConfigUpdateListener(mOnLoadConfigUpdateListener);
    currentConfigLoadPresenter.loadConfig();
  }

  @Override public void stopLoadConfig() {
    // Does nothing if loadConfig was never called.
    if (currentConfigLoadPresenter != null) {
      currentConfigLoadPresenter.setOnLoadConfigUpdateListener(null);
      currentConfigLoadPresenter.stopLoadConfig();
    }
  }

  private OnLoadConfigUpdateListener mOnLoadConfigUpdateListener = new OnLoadConfigUpdateListener() {
    @Override
    public boolean onLoadConfigSuccess(IConfigUpdateLoadPresenter iConfigUpdateLoadPresenter) {
      Log.e("LoadConfigPresenter onLoadConfigSuccess = " + iConfigUpdateLoadPresenter);

      if (currentConfigLoadPresenter.equals(externalConfigLoadPresenter)) {
        loadConfig();
      } else {
        updateSuccess();
      }

      // Returning false lets the inner presenter also tell its own view of success.
      return false;
    }

    @Override public boolean onLoadConfigFailed(
        IConfigUpdateLoadPresenter iConfigUpdateLoadPresenter, int errorCode, String error) {
      Log.e("LoadConfigPresenter onLoadConfigFailed = " + error);

      // A failed external load still falls back to the default configuration instead of reporting
      // an error.
      if (currentConfigLoadPresenter.equals(externalConfigLoadPresenter)) {
        loadConfig();
      } else {
        updateError(errorCode, error);
      }

      // Returning true keeps the inner presenter from reporting the failure to its own view.
      return true;
    }
  };
}
