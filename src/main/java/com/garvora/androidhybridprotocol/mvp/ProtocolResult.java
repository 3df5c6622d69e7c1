/*
 * Holds a result code and an optional JSON payload, created only through the factories; the
 * single-argument factory leaves the data null, and the code is 0 unless it is set.
 */
package com.garvora.androidhybridprotocol.mvp;

import org.json.JSONObject;

public class ProtocolResult {

    public static ProtocolResult create(int resultCode) {
        return create(resultCode, null);
    }

    public static ProtocolResult create(int resultCode, JSONObject data) {
        ProtocolResult result = new ProtocolResult();
        result.mResultCode = resultCode;
        result.mData = data;
        return result;
    }

    private int mResultCode = 0;
    private JSONObject mData;

    public int resultCode() {
        return mResultCode;
    }

    public JSONObject data() {
        return mData;
    }
}
