/*
 * Protocol presenter that adds string lookup through the view's context and turns the menu-toggle
 * title action into an outgoing toggleMenu protocol.
 */
package com.wellero.android.trueagent.page.base;

import com.garvora.androidhybridprotocol.mvp.presenter.impl.ProtocolViewPresenter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocol;

public class BaseProtocolViewPresenter extends ProtocolViewPresenter {
    public BaseProtocolViewPresenter(IProtocolView protocolView) {
        super(protocolView);
    }

    public String getString(int id) {
        return getContext().getString(id);
    }

    @Override
    public boolean handlerTitleAction(int action) {
        switch (action) {
            // This action is handled here and reported as consumed; any other action falls through
            // to the library presenter.
            case TrueAgentProtocol.ACTION_TOGGLE_MENU: {
                sendProtocol(createProtocolBuilder().action("toggleMenu").build());
                return true;
            }
            default:
                return super.handlerTitleAction(action);
        }
    }
}
