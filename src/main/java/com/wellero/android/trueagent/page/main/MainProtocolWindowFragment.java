/*
 * Supplies the protocol window with the same main_protocol_layout the activity uses, inflated
 * without attaching it to the container, and reports that layout's frame layout as the host for
 * child fragments.
 */
package com.wellero.android.trueagent.page.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocolWindowFragment;

public class MainProtocolWindowFragment extends TrueAgentProtocolWindowFragment {

    @Override
    protected View onCreateProtocolView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_protocol_layout, container, false);
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.main_protocol_layout_framelayout_main;
    }
}
