/*
 * Asks the user for the permissions named in its protocol data and sends the answers back to the
 * protocol layer. The presenter reads the "permissions" array when the view initialises, and the
 * fragment then starts PermissionRequestActivity with a fixed request code. onActivityResult
 * routes the matching result to the presenter. The presenter stores a results object and then
 * posts a pop protocol to close this page.
 */
package com.wellero.android.trueagent.page.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvora.android.tool.permission.IPermissionResponse;
import com.garvora.android.tool.permission.IPermissionResult;
import com.garvora.android.tool.permission.PermissionRequestActivity;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolViewPresenter;
import com.garvora.androidhybridprotocol.mvp.presenter.impl.ProtocolViewPresenter;
import com.garvora.androidhybridprotocol.mvp.view.impl.ProtocolFragment;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocolBuilder;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionProtocolFragment extends ProtocolFragment {

    /**
     * Identifies this fragment's request in onActivityResult; other codes go on to the parent
     * class.
     */
    private static final int REQUEST_PERMISSIONS_CODE = 632;
    private TrueAgentPermissionProtocolPresenter mTrueAgentPermissionProtocolPresenter;

    @Override
    protected View onProtocolCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.permission_layout, container, false);
    }

    @Override
    protected IProtocolViewPresenter onInitialPresenter() {
        mTrueAgentPermissionProtocolPresenter = new TrueAgentPermissionProtocolPresenter(this);
        return mTrueAgentPermissionProtocolPresenter;
    }

    private void requestPermissions(String... requestsPermissions) {
        PermissionRequestActivity.requestPermissions(this, REQUEST_PERMISSIONS_CODE, requestsPermissions);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            // A null Intent leaves the response null, and the presenter still runs, so the page is
            // closed anyway.
            IPermissionResponse permissionResponse = null;
            if (data != null) {
                permissionResponse = PermissionRequestActivity.responseFromIntent(data);
            }
            mTrueAgentPermissionProtocolPresenter.onGetPermissionResponse(permissionResponse);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class TrueAgentPermissionProtocolPresenter extends ProtocolViewPresenter {

        public TrueAgentPermissionProtocolPresenter(PermissionProtocolFragment protocolFragment) {
            super(protocolFragment);
        }

        @Override
        protected void doInitialView(Context context) {
            JSONObject jsonObject = getProtocolData();
            if (jsonObject != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("permissions");
                // With no data, or a missing or empty array, no request starts and no pop is
                // posted, so the page stays open.
                if (jsonArray != null && jsonArray.length() > 0) {
                    String[] permissions = new String[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        // optString turns each element into a string, so entries that are not
                        // strings are passed on in string form.
                        permissions[i] = jsonArray.optString(i);
                    }
                    PermissionProtocolFragment.this.requestPermissions(permissions);
                }
            }
        }

        private void onGetPermissionResponse(IPermissionResponse permissionResponse) {
            if (permissionResponse != null) {
                List<IPermissionResult> results = permissionResponse.getAllResults();
                // Each result becomes an object with the permission name and a boolean isGranted;
                // one granted camera permission yields
                // {"results":[{"permission":"android.permission.CAMERA","isGranted":true}]}.
                if (results != null && results.size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (IPermissionResult result : results) {
                        jsonArray.put(JSONObjectBuilder.create().put("permission", result.getPermissionName()).put("isGranted", result.isGranted()).build());
                    }

                    // No result is set when the response or its result list is null or empty.
                    setResult(1, JSONObjectBuilder.create().put("results", jsonArray).build());
                }
            }
            // The pop protocol is posted in every case, so this page always closes after a
            // permission reply.
            postSendProtocol(TrueAgentProtocolBuilder.create().pop().build());
        }
    }
}
