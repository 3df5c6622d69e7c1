/*
 * Delivers a success code and its JSON result to whichever primary listener is set when it runs;
 * with none set, the result is dropped.
 */
package com.lanrevia.elnetor.Connection;

import org.json.JSONObject;

final class PrimarySuccessTask implements Runnable
{
    private BaseConnection owner;
    private int code = 0;
    private JSONObject data;
    PrimarySuccessTask(BaseConnection _owner,int code, JSONObject jsonObject)
    {
        this.owner = _owner;
        this.code = code;
        this.data = jsonObject;
    }
    @Override
    public void run() {
        if(owner.primaryListener != null) {
            owner.primaryListener.onSuccess(code, data);
        }
    }
}
