package com.cyneno.android.tool.camera;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Owns the open camera: opens and configures it, runs its preview on a surface and its auto
 * focus, and releases it.
 */
public class CameraManager {

    private final CameraConfigurationManager mConfigurationManager = new CameraConfigurationManager();
    private Camera mCamera;
    private AutoFocusManager mAutoFocusManager;
    private AutoFocusManager.OnAutoFocusListener mAutoFocusListener;
    private boolean mPreviewing;

    public CameraConfigurationManager getCameraConfigurationManager() {
        return mConfigurationManager;
    }

    /**
     * The open camera, or null while none is open.
     */
    public Camera getActiveCamera() {
        return mCamera;
    }

    public void registerAutoFocusListener(AutoFocusManager.OnAutoFocusListener listener) {
        mAutoFocusListener = listener;
        if (mAutoFocusManager != null) mAutoFocusManager.setOnAutoFocusListener(listener);
    }

    /**
     * Opens the camera CameraSetting names (camera 0 without one) and sets its preview size and
     * display orientation. Throws when the camera cannot be opened.
     */
    void openDriver(int cameraId, int displayOrientation) {
        if (mCamera != null) return;
        Camera camera = Camera.open(cameraId);
        if (camera == null) throw new RuntimeException("Camera " + cameraId + " is not available");
        mCamera = camera;
        mConfigurationManager.configure(camera);
        camera.setDisplayOrientation(displayOrientation);
    }

    void startPreview(SurfaceHolder holder) throws IOException {
        if (mCamera == null || mPreviewing) return;
        mCamera.setPreviewDisplay(holder);
        mCamera.startPreview();
        mPreviewing = true;
        mAutoFocusManager = new AutoFocusManager(mCamera);
        mAutoFocusManager.setOnAutoFocusListener(mAutoFocusListener);
        mAutoFocusManager.start();
    }

    void stopPreview() {
        if (mAutoFocusManager != null) {
            mAutoFocusManager.stop();
            mAutoFocusManager = null;
        }
        if (mCamera != null && mPreviewing) {
            mCamera.stopPreview();
        }
        mPreviewing = false;
    }

    void closeDriver() {
        stopPreview();
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }
}
