/*
 * Delivers a success code and JSON result to the tertiary listener, then clears the slot; the next
 * tertiary notification is dropped unless a listener is set again.
 */
package com.lanrevia.elnetor.Connection;

import org.json.JSONObject;

final class TertiarySuccessTask implements Runnable
{
    private BaseConnection owner;
    private int code = 0;
    private JSONObject data;
    TertiarySuccessTask(BaseConnection _owner,int code, JSONObject jsonObject)
    {
        this.owner = _owner;
        this.code = code;
        this.data = jsonObject;
    }
    @Override
    public void run() {
        owner.tertiaryListener.onSuccess(code, data);
        owner.tertiaryListener = null;
    }
}
