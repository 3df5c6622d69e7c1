/*
 * Delivers one success result to the secondary listener and then clears the slot, making that
 * listener a single-use receiver for the next outcome.
 */
package com.lanrevia.elnetor.Connection;

import org.json.JSONObject;

final class SecondarySuccessTask implements Runnable
{
    private BaseConnection owner;
    private int code = 0;
    private JSONObject data;
    SecondarySuccessTask(BaseConnection _owner,int code, JSONObject jsonObject)
    {
        this.owner = _owner;
        this.code = code;
        this.data = jsonObject;
    }
    @Override
    public void run() {
        owner.secondaryListener.onSuccess(code, data);
        owner.secondaryListener = null;
    }
}
