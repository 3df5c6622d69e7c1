package com.cyneno.android.tool.camera;

import android.graphics.PointF;
import android.hardware.Camera;

import com.cyneno.android.tool.os.UIHandler;

/**
 * Focuses the camera again and again (every two seconds after each result) while the preview
 * runs, and tells the listener when a focus starts and how it ended.
 */
public class AutoFocusManager implements Camera.AutoFocusCallback {

    public interface OnAutoFocusListener {
        /**
         * point: the focus point as fractions of the preview (the centre, 0.5/0.5).
         */
        void onStartAutoFocus(PointF point);

        void onAutoFocus(boolean success);
    }

    private static final long INTERVAL_MS = 2000L;

    private final Camera mCamera;
    private final UIHandler mHandler = new UIHandler();
    private OnAutoFocusListener mListener;
    private boolean mStopped = true;

    private final Runnable mFocus = new Runnable() {
        @Override
        public void run() {
            focus();
        }
    };

    AutoFocusManager(Camera camera) {
        mCamera = camera;
    }

    void setOnAutoFocusListener(OnAutoFocusListener listener) {
        mListener = listener;
    }

    void start() {
        mStopped = false;
        focus();
    }

    void stop() {
        mStopped = true;
        mHandler.removeCallbacks(mFocus);
        try {
            mCamera.cancelAutoFocus();
        } catch (RuntimeException ignored) {
        }
    }

    private void focus() {
        if (mStopped) return;
        if (mListener != null) mListener.onStartAutoFocus(new PointF(0.5f, 0.5f));
        try {
            mCamera.autoFocus(this);
        } catch (RuntimeException e) {
            onAutoFocus(false, mCamera);
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (mStopped) return;
        if (mListener != null) mListener.onAutoFocus(success);
        mHandler.postDelayed(mFocus, INTERVAL_MS);
    }
}
