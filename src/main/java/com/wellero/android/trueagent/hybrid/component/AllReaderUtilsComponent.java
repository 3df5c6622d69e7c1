/*
 * Answers a GET request for device info from the hybrid page by sending a JSON result built from
 * DeviceUtils values, and leaves every other protocol to the base Component handler.
 */
package com.wellero.android.trueagent.hybrid.component;

import android.content.Context;

import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.components.impl.Component;
import com.wellero.android.trueagent.hybrid.AllReaderProtocol;
import com.wellero.android.trueagent.utils.DeviceUtils;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

public class AllReaderUtilsComponent extends Component {

    public AllReaderUtilsComponent(Context context) {
        super(context);
    }

    @Override
    protected boolean onHandlerProtocol(Protocol protocol) {
        // Only the GET action paired with the device-info type is handled here, and returning true
        // marks the protocol as handled. Any other action and type pair goes to the superclass.
        if (protocol.action == BasicProtocol.ACTION_GET
                && protocol.type == AllReaderProtocol.TYPE_DEVICE_INFO){
            getDeviceInfo();
            return true;
        }
        return super.onHandlerProtocol(protocol);
    }

    private void getDeviceInfo(){
        String channel = DeviceUtils.getChannel();
        String deviceName = DeviceUtils.getDeviceName();
        // Replies with status 1 and three keys: isSelderix, channel and model.
        sendResult(1,JSONObjectBuilder.create()
                .put("isSelderix",DeviceUtils.isSelderix())
                .put("channel",channel)
                .put("model",deviceName)
                .build());
    }
}
