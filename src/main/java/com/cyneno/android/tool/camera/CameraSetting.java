package com.cyneno.android.tool.camera;

import android.content.Context;
import android.hardware.Camera;

/**
 * The camera settings of the app: which camera CameraManager opens. The first back-facing camera
 * is chosen when the instance is made; camera 0 when the device lists none.
 */
public class CameraSetting {

    private static CameraSetting self;

    private final int mCameraId;

    private CameraSetting() {
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) id = i;
        }
        mCameraId = id;
    }

    public static CameraSetting newInstance(Context context) {
        self = new CameraSetting();
        return self;
    }

    public static CameraSetting getInstance() {
        return self;
    }

    public int getCameraId() {
        return mCameraId;
    }
}
