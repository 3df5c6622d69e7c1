/*
 * Exposes the app's shared TrueAgentDataCenter singleton to hybrid pages through the library's
 * data center component.
 */
package com.wellero.android.trueagent.hybrid.component;

import android.content.Context;

import com.garvora.androidhybridprotocol.mvp.components.impl.DataCenterComponent;
import com.wellero.android.trueagent.hybrid.TrueAgentDataCenter;

public class TrueAgentDataCenterComponent extends DataCenterComponent {
    public TrueAgentDataCenterComponent(Context context) {
        super(context, TrueAgentDataCenter.getInstance());
    }
}
