/*
 * Forwards a permission request from the hybrid layer to a permission page and relays its answer.
 * A request action of type permission pushes PermissionProtocolFragment for a result under
 * REQUEST_PERMISSION_CODE, passing the "permissions" array. When that page calls back with the
 * same code, its result code and data go back to the caller unchanged.
 */
package com.wellero.android.trueagent.hybrid.component;

import android.content.Context;

import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.components.impl.Component;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocol;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocolBuilder;
import com.wellero.android.trueagent.page.permission.PermissionProtocolFragment;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrueAgentPermissionComponent extends Component {

	private static final String REQUEST_PERMISSION_CODE = "REQUEST_PERMISSION_CODE";

    public TrueAgentPermissionComponent(Context context) {
        super(context);
    }

    @Override
    public boolean handlerProtocol(Protocol protocol) {
        if (protocol.action == TrueAgentProtocol.ACTION_REQUEST &&
                protocol.type == TrueAgentProtocol.TYPE_PERMISSION) {
            JSONArray jsonArray = protocol.params.optJSONArray("permissions");
            // A missing or empty "permissions" array opens no page. The method still returns true,
            // so the request is consumed and this component sends it no result.
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject params = JSONObjectBuilder.create()
                        .put("permissions", jsonArray)
                        .build();
                String checkPermission = TrueAgentProtocolBuilder.create()
                        .pushView(PermissionProtocolFragment.class)
                        .forResult(REQUEST_PERMISSION_CODE, params)
                        .build();
                sendProtocol(checkPermission);
            }
            return true;
        }
        return super.handlerProtocol(protocol);
    }

    @Override
    protected boolean onCallback(String code, int resultCode, String resultData) {
        // This must equal the code given to forResult above. Other codes fall through to the base
        // class.
        if (REQUEST_PERMISSION_CODE.equals(code)) {
            sendResult(resultCode, resultData);
            return true;
        }
        return super.onCallback(code, resultCode, resultData);
    }
}
