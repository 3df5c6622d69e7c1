/*
 * Receives menu selections from the view, passing the chosen menu model.
 */
package com.wellero.android.trueagent.mvp.presenter;

import com.wellero.android.trueagent.mvp.model.IMenuModel;

public interface IMenuPresenter {
    void onMenuClicked(IMenuModel menuModel);
}
