package com.cyneno.android.tool.api;

public interface IApiRequest {

    void setOnApiResponseListener(OnApiResponseListener onApiResponseListener);

    /**
     * Sends the request; the answer comes to the listener on the main thread.
     */
    void request();

    interface OnApiResponseListener {
        void onApiResponse(IApiResponse apiResponse);
    }
}
