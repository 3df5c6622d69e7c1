/*
 * Web view presenter that applies the showTitle flag from its protocol data when the view is set
 * up. It turns the menu title action into a toggleMenu protocol and answers a back2 action by
 * setting result 0 with no data. It delivers callbacks by calling the page's set_data function
 * with the request code, the result code and the data.
 */
package com.wellero.android.trueagent.page.base;

import android.content.Context;
import android.view.View;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.utils.IOUtils;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.ProtocolBuilder;
import com.garvora.androidhybridprotocol.mvp.presenter.impl.WebViewProtocolPresenter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolTitleView;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocol;

import java.io.IOException;

import org.json.JSONObject;

public class TrueAgentWebViewProtocolPresenter extends WebViewProtocolPresenter {

    public TrueAgentWebViewProtocolPresenter(IProtocolView protocolView) {
        super(protocolView);
    }

    @Override
    protected void doInitialView(Context context) {
        super.doInitialView(context);
        JSONObject data = getProtocolData();
        if (data != null) {
            // Title visibility changes only when the key is present; a value that is neither a
            // boolean nor a true/false string leaves the title shown. The title view is cast to
            // View, so it must be one.
            if (data.has("showTitle")) {
                boolean showTitle = data.optBoolean("showTitle", true);
                IProtocolTitleView titleView = getProtocolView().getTitleView();
                if (titleView != null) {
                    ((View) titleView).setVisibility(showTitle ? View.VISIBLE : View.GONE);
                }
            }
        }
        printTest();
    }

    private void printTest() {
        try {
            printHex(IOUtils.readStringFromInputStream(getContext().getAssets().open("test_error3.txt")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void printHex(String text) {
        char[] data = text.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (char ch : data) {
            String hex = Integer.toHexString(ch).toUpperCase();
            Log.e(ch+" = "+hex);
            builder.append(hex);
        }
    }

    @Override
    public boolean handlerTitleAction(int action) {
        switch (action) {
            case TrueAgentProtocol.ACTION_TOGGLE_MENU: {
                sendProtocol(createProtocolBuilder().action("toggleMenu").build());
                return true;
            }
            default:
                return super.handlerTitleAction(action);
        }
    }

    @Override
    public boolean handlerProtocol(Protocol protocol) {
        switch (protocol.action) {
            // Returns false without calling super, so the library's own handling of this action
            // does not run from here.
            case TrueAgentProtocol.ACTION_BACK2: {
                setResult(0,null);
                return false;
            }
            default:
                return super.handlerProtocol(protocol);
        }
    }

    @Override
    protected boolean onCallback(String requestCode, int resultCode, String resultData) {
        // Builds the argument list for set_data: request r1, code 1 and data {"a":1} give "r1", 1,
        // {"a":1}, and null or empty data becomes {}. The data is inserted as is, so it must
        // already be a valid JavaScript value.
        String base = "\"" + requestCode + "\", "+resultCode+", ";
        if (resultData == null || resultData.length() == 0) base += "{}";
        else base += resultData;
        sendProtocol(ProtocolBuilder.create().call().javaScript("set_data",base).build());
        return true;
    }
}
