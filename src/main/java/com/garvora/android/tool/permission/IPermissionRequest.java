package com.garvora.android.tool.permission;

/**
 * One runtime-permission request: request() asks, the activity hands its
 * onRequestPermissionsResult here, and the listener gets the outcome.
 */
public interface IPermissionRequest {

    void request();

    void setOnPermissionResponseListener(OnPermissionResponseListener l);

    /**
     * True when the result belonged to this request and was handled.
     */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    interface OnPermissionResponseListener {
        void onPermissionResponse(int requestCode, IPermissionResponse permissionResponse);
    }
}
