/*
 * Shows a camera preview and ties the camera's life to the activity and to the view's surface.
 * onResume picks the camera, works out the display rotation and opens it. The preview starts from
 * whichever happens later: onResume with a surface present, or surfaceCreated with an open camera.
 * Both calls are safe because CameraManager.startPreview does nothing without a camera or while it
 * is already previewing. Losing the surface only stops the preview, onPause closes the camera, and
 * takePhoto asks the open camera for one frame.
 */
package com.cyneno.android.tool.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

/**
 * Shows the camera preview. onResume opens the camera and reports to the listener; the preview
 * starts as soon as the view's surface exists. onPause releases the camera.
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnCameraViewListener {
        void onInitCameraSuccess(CameraManager cameraManager);

        void onInitCameraFailed(String message);
    }

    private final CameraManager mCameraManager = new CameraManager();
    private OnCameraViewListener mListener;
    /**
     * Tracks whether the surface exists, because onResume can run before surfaceCreated and must
     * not start a preview without one.
     */
    private boolean mHasSurface;
    private int mDisplayOrientation;

    public CameraView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnCameraViewManager(OnCameraViewListener listener) {
        mListener = listener;
    }

    public CameraManager getCameraManager() {
        return mCameraManager;
    }

    /**
     * Degrees the preview is turned clockwise to stand upright on the screen.
     */
    public int getDisplayOrientation() {
        return mDisplayOrientation;
    }

    public void onResume() {
        try {
            // Without a CameraSetting instance, camera 0 is used.
            int cameraId = CameraSetting.getInstance() != null ? CameraSetting.getInstance().getCameraId() : 0;
            mDisplayOrientation = computeDisplayOrientation(cameraId);
            mCameraManager.openDriver(cameraId, mDisplayOrientation);
            if (mHasSurface) mCameraManager.startPreview(getHolder());
        } catch (Exception e) {
            mCameraManager.closeDriver();
            if (mListener != null) mListener.onInitCameraFailed(String.valueOf(e.getMessage()));
            return;
        }
        // Success is reported even when no surface exists yet and the preview has not started.
        if (mListener != null) mListener.onInitCameraSuccess(mCameraManager);
    }

    public void onPause() {
        mCameraManager.closeDriver();
    }

    public void stopPreview() {
        mCameraManager.stopPreview();
    }

    /**
     * The next preview frame goes to the callback (in the camera's preview format, NV21 unless
     * set otherwise; CameraUtils.convertToJpeg turns it into a picture).
     */
    public void takePhoto(Camera.PreviewCallback callback) {
        Camera camera = mCameraManager.getActiveCamera();
        if (camera != null) camera.setOneShotPreviewCallback(callback);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        try {
            mCameraManager.startPreview(holder);
        } catch (Exception e) {
            // A failure here is reported, but the camera stays open until onPause.
            if (mListener != null) mListener.onInitCameraFailed(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        mCameraManager.stopPreview();
    }

    private int computeDisplayOrientation(int cameraId) {
        // An id beyond the device's cameras gives 0 degrees instead of a lookup.
        if (cameraId >= Camera.getNumberOfCameras()) return 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        // Front cameras negate the angle. Orientation 270 on a display at 0 gives
        // (360-270)%360=90, while a back camera at 90 on a display at 90 gives (90-90+360)%360=0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
