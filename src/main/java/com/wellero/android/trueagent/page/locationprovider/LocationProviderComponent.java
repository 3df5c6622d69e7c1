/*
 * Bridges a hybrid-protocol GET request of the location type to a native location page, and routes
 * that page's answer back to the caller. onHandlerProtocol copies four string parameters into a
 * JSON object. It then sends a push-view protocol for LocationProviderFragment, tagged with the
 * REQUEST_LOCATION callback ID. When a callback with that same ID arrives, onCallback forwards its
 * result code and data unchanged through sendResult. Any other protocol or callback falls through
 * to the base Component.
 */
package com.wellero.android.trueagent.page.locationprovider;

import android.content.Context;

import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.components.impl.Component;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocol;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocolBuilder;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

import org.json.JSONObject;

public class LocationProviderComponent extends Component {
    /**
     * Callback ID that ties the pushed location page to this component; onCallback forwards only
     * results carrying this exact ID.
     */
    private static final String REQUEST_LOCATION = "REQUEST_LOCATION";

    public LocationProviderComponent(Context context) {
        super(context);
    }

    @Override
    protected boolean onHandlerProtocol(Protocol protocol) {
        if (protocol.action == BasicProtocol.ACTION_GET &&
                protocol.type == TrueAgentProtocol.TYPE_LOCATION) {

            // Values are copied as plain strings; the presenter treats only "yes" as on and uses
            // "yes" when a key is absent from the data it receives.
            String detectFake = protocol.getStringParam("detectFake");
            String askLocationPermission = protocol.getStringParam("askLocationPermission");
            String askLocationEnable = protocol.getStringParam("askLocationEnable");
            String forceGotoLocationSetting = protocol.getStringParam("forceGotoLocationSetting");

            JSONObject data = JSONObjectBuilder
                    .create()
                    .put("detectFake", detectFake)
                    .put("askLocationPermission", askLocationPermission)
                    .put("askLocationEnable", askLocationEnable)
                    .put("forceGotoLocationSetting", forceGotoLocationSetting)
                    .build();

            sendProtocol(
                    TrueAgentProtocolBuilder
                            .create()
                            .pushView(LocationProviderFragment.class)
                            .forResult(REQUEST_LOCATION, data)
                            .build());
            // Returning true marks the protocol as handled here, so it is not also passed to the
            // base class.
            return true;
        } else {
            return super.onHandlerProtocol(protocol);
        }
    }

    @Override
    protected boolean onCallback(String callbackID, int resultCode, String resultData) {
        if (REQUEST_LOCATION.equals(callbackID)) {
            sendResult(resultCode, resultData);
            return true;
        } else {
            return super.onCallback(callbackID, resultCode, resultData);
        }
    }
}
