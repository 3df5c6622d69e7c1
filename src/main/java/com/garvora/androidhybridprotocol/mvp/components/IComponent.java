/*
 * A protocol handler that can also be given the intent it should answer and the window presenter
 * it sends protocols through.
 */
package com.garvora.androidhybridprotocol.mvp.components;

import com.garvora.androidhybridprotocol.mvp.ProtocolIntent;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolHandlerPresenter;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolWindowViewPresenter;

public interface IComponent extends IProtocolHandlerPresenter {
    void setProtocolIntent(ProtocolIntent intent);
    void setWindowPresenter(IProtocolWindowViewPresenter presenter);
}
