/*
 * Base for card readers that report through one optional listener. Subclasses call the update
 * methods, which forward success, failure and state events only while a listener is set and drop
 * them otherwise.
 */
package com.wellero.vas.smartcardreader.service;

import com.wellero.vas.smartcardreader.data.ResponseWS;

import org.json.JSONObject;

public abstract class TrueCardManager {

    public static final int ERROR_CODE_UNAVAILABLE = 404;

    public abstract boolean isAvailable();

    private TrueCardListener mTrueCardListener;

    public interface TrueCardListener {
        void onSuccess(JSONObject data);
        void onFail(int code, String message);
        void onStateChanged(int code, String message);
    }

    /**
     * Replaces any earlier listener; passing null stops all later callbacks.
     */
    public void setUMSListener(TrueCardListener umsListener) {
        this.mTrueCardListener = umsListener;
    }

    /**
     * Reports a failure with ERROR_CODE_UNAVAILABLE and the Service_NOT_SET text when no reader
     * can be used.
     */
    protected void sendUnAvailable() {
        updateFail(ERROR_CODE_UNAVAILABLE, ResponseWS.Service_NOT_SET);
    }

    protected void updateSuccess(JSONObject data){
        if(mTrueCardListener!=null) {
            mTrueCardListener.onSuccess(data);
        }
    }

    protected void updateStateChanged(int code,String message){
        if(mTrueCardListener!=null) {
            mTrueCardListener.onStateChanged(code,message);
        }
    }

    protected void updateFail(int code, String message){
        if(mTrueCardListener!=null) {
            mTrueCardListener.onFail(code,message);
        }
    }
}
