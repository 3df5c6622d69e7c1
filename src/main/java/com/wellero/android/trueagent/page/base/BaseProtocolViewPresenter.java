package com.wellero.android.trueagent.page.base;

import com.garvora.androidhybridprotocol.mvp.presenter.impl.ProtocolViewPresenter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;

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
            case 1306: {
                sendProtocol(createProtocolBuilder().action("toggleMenu").build());
                return true;
            }
            default:
                return super.handlerTitleAction(action);
        }
    }
}
