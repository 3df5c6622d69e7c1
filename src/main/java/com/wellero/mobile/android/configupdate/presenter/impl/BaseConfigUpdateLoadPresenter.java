/*
 * Shared reporting for configuration update presenters. Subclasses call updateProgress,
 * updateSuccess and updateError, which pass results either to the registered listener or to the
 * view. The listener is asked first; the view is notified only when there is no listener or the
 * listener returns false. The view must be non-null, since progress and fallback calls use it
 * without a check.
 */
package com.wellero.mobile.android.configupdate.presenter.impl;

import com.wellero.mobile.android.configupdate.presenter.IConfigUpdateLoadPresenter;
import com.wellero.mobile.android.configupdate.view.IConfigUpdateLoadView;
import com.wellero.mobile.android.presenter.impl.ConfigLoadPresenter;

public abstract class BaseConfigUpdateLoadPresenter extends ConfigLoadPresenter
    implements IConfigUpdateLoadPresenter {

  private IConfigUpdateLoadView iConfigUpdateLoadView;
  private OnLoadConfigUpdateListener onLoadConfigUpdateListener;

  public BaseConfigUpdateLoadPresenter(IConfigUpdateLoadView iConfigUpdateLoadView) {
    this.iConfigUpdateLoadView = iConfigUpdateLoadView;
  }

  protected IConfigUpdateLoadView getConfigUpdateLoadView() {
    return iConfigUpdateLoadView;
  }

  @Override
  public void setOnLoadConfigUpdateListener(
      OnLoadConfigUpdateListener onLoadConfigUpdateListener) {
    this.onLoadConfigUpdateListener = onLoadConfigUpdateListener;
  }

  protected void updateProgress(long progress, long maxProgress) {
    iConfigUpdateLoadView.onUpdateLoadConfig(progress, maxProgress);
  }

  protected void updateSuccess() {
    // A listener that returns true takes over the result, and the view is not told of success.
    if ((onLoadConfigUpdateListener != null
        && onLoadConfigUpdateListener.onLoadConfigSuccess(this))) {
      return;
    }
    iConfigUpdateLoadView.onLoadConfigSuccess();
  }

  protected void updateError(int errorCode, String message) {
    // getError from ConfigLoadPresenter turns the code and message into the text shown to both
    // listener and view.
    message = getError(errorCode, message);

    if ((onLoadConfigUpdateListener != null
        && onLoadConfigUpdateListener.onLoadConfigFailed(this, errorCode, message))) {
      return;
    }

    iConfigUpdateLoadView.onLoadConfigFailed(errorCode, message);
  }
}
