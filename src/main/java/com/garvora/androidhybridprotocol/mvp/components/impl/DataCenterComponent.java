/*
 * Serves storage get and set protocols against an IDataCenter. By default this is a
 * DataCenterPreference named "hybrid_protocol_save_0", opened in private mode. A set copies every
 * key of the protocol's "data" object into the store. A get looks up the requested keys and
 * returns them as a JSON object string. Both reply through sendResult, so the reply goes to the
 * caller recorded in the current protocol intent.
 */
package com.garvora.androidhybridprotocol.mvp.components.impl;

import android.content.Context;

import com.cyneno.android.tool.Log;
import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.model.data.IDataCenter;
import com.garvora.androidhybridprotocol.mvp.model.data.impl.DataCenterPreference;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCenterComponent extends Component {

    private IDataCenter mDataCenter;

    public DataCenterComponent(Context context) {
        this(context, new DataCenterPreference(context, "hybrid_protocol_save_0", Context.MODE_PRIVATE));
    }

    public DataCenterComponent(Context context, IDataCenter dataCenter) {
        super(context);
        mDataCenter = dataCenter;
    }

    @Override
    protected boolean onHandlerProtocol(Protocol protocol) {
        // Only ACTION_GET and ACTION_SET with TYPE_STORAGE are claimed; other protocols fall
        // through to the base callback handling.
        switch (protocol.action) {
            case BasicProtocol.ACTION_GET: //get storage
                switch (protocol.type) {
                    case BasicProtocol.TYPE_STORAGE:
                        return onGetStorage(protocol);
                }
                break;
            case BasicProtocol.ACTION_SET: //set storage
                switch (protocol.type) {
                    case BasicProtocol.TYPE_STORAGE:
                        return onSetStorage(protocol);
                }
                break;
        }

        return false;
    }

    /**
     * Always claims the protocol and sends a result: 1 after the keys are copied, 0 when there is
     * no data center or no "data" object. Example: data {"a":1,"b":"x"} stores a as 1 and b as
     * "x", then replies 1.
     */
    protected boolean onSetStorage(Protocol protocol) {
        int resultCode = 0;
        if (mDataCenter != null) {
            org.json.JSONObject saveJObj = protocol.getJSONObject("data");
            if (saveJObj != null) {
                Iterator<String> iterator = saveJObj.keys();
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        // opt keeps each value's JSON type, so nested objects and arrays are
                        // passed to put as they are.
                        Object value = saveJObj.opt(key);
                        mDataCenter.put(key, value);
                    }
                    resultCode = 1;
                }
            }
        }

        sendResult(resultCode);
        return true;
    }

    /**
     * Returns false without sending any result when there is no data center. Otherwise it always
     * replies with code 1, even when keys are missing or a JSON error leaves the payload null.
     */
    protected boolean onGetStorage(Protocol protocol) {
        Log.e("onGetStorage iDataCenter = " + mDataCenter);

        if (mDataCenter != null) {
            String storeJObj = null;
            Object keysObj = protocol.getParam("keys");
            if (keysObj != null) {
                JSONArray jsonArray = null;
                // A single key may be given on its own: keys "token" is wrapped into ["token"] and
                // handled the same as the array form.
                if (keysObj instanceof JSONArray) {
                    jsonArray = (JSONArray) keysObj;
                } else {
                    jsonArray = new JSONArray();
                    jsonArray.put(keysObj);
                }
                Log.e("onGetStorage keyList = " + jsonArray);

                if (jsonArray != null) {
                    JSONObject resultJObj = new JSONObject();
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getString can throw on an element it cannot read; the catch then
                            // leaves storeJObj null, so the reply carries no data.
                            String key = jsonArray.getString(i);
                            Object value = mDataCenter.get(key);
                            Log.e("onGetStorage key = " + key);
                            Log.e("onGetStorage value = " + value);
                            // Missing keys are returned as the string "null" rather than left out,
                            // so every requested key appears. Example: keys ["a","z"] with only a
                            // stored as 1 gives {"a":1,"z":"null"}.
                            if (value != null) {
                                resultJObj.put(key, value);
                            } else {
                                resultJObj.put(key, "null");
                            }
                        }
                        storeJObj = resultJObj.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            Log.e("onGetStorage storeJObj = " + storeJObj);

            int resultCode = 1;
            sendResult(resultCode, storeJObj);
            return true;
        }

        return false;
    }
}
