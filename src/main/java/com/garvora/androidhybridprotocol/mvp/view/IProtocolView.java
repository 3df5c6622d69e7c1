/*
 * A handler view that also exposes its presenter and title bar, with shared codes for cancel,
 * success and error results.
 */
package com.garvora.androidhybridprotocol.mvp.view;

import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolViewPresenter;

public interface IProtocolView extends IHandlerProtocolView {

    int RESULT_CANCEL = 0;
    int RESULT_OK = 1;
    int RESULT_ERROR = -1;

    IProtocolViewPresenter getPresenter();

    IProtocolTitleView getTitleView();

}
