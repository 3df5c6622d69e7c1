/*
 * Handles card-reader and barcode "call" requests by pushing a native screen,
 * ThaiCardReaderFragment or BarcodeScannerFragment, built from a clone of the incoming protocol.
 * Any result those screens report arrives in onCallback and goes to the page unchanged.
 */
package com.wellero.android.trueagent.hybrid.component;

import android.content.Context;

import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.ProtocolBuilder;
import com.garvora.androidhybridprotocol.mvp.components.impl.Component;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocol;
import com.wellero.android.trueagent.page.barcodescanner.BarcodeScannerFragment;
import com.wellero.android.trueagent.page.thaicardreader.ThaiCardReaderFragment;

public class VasHardwareComponent extends Component {
    public VasHardwareComponent(Context context) {
        super(context);
    }

    @Override
    protected boolean onHandlerProtocol(Protocol protocol) {
        // Other actions and types fall through to the superclass.
        if (protocol.action == BasicProtocol.ACTION_CALL) {
            switch (protocol.type) {
                case TrueAgentProtocol.TYPE_CARD_READER:
                    sendProtocol(ProtocolBuilder.create().clone(protocol).pushView(ThaiCardReaderFragment.class).build());
                    return true;
                case TrueAgentProtocol.TYPE_BARCODE:
                    sendProtocol(ProtocolBuilder.create().clone(protocol).pushView(BarcodeScannerFragment.class).build());
                    return true;
            }
        }

        return super.onHandlerProtocol(protocol);
    }

    /**
     * Every callback is forwarded as the page's result, whatever its request code.
     */
    @Override
    protected boolean onCallback(String aRequestCode, int aResultCode, String aData) {
        sendResult(aResultCode, aData);
        return true;
    }

}
