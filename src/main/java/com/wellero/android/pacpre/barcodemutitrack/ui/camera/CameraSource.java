/*
 * Settings come in through the Builder, which writes them straight into one CameraSource. start()
 * opens the first camera facing the wanted way and chooses the supported preview size and
 * frame-rate range nearest the requests. It applies focus and flash only when the camera supports
 * them, works out the rotation, then starts the preview into the given surface. Each preview
 * buffer becomes a Frame with a rising id and the current time, passed to the detector's
 * receiveFrame. stop() closes the camera but keeps the detector, so a source can be stopped and
 * started again until release().
 */
package com.wellero.android.pacpre.barcodemutitrack.ui.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Runs the host camera's preview and hands each preview frame (NV21), with the rotation that
 * turns it upright, to the detector. Frames are handled on the thread the camera delivers them on.
 */
public class CameraSource {
    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private Context mContext;
    private Detector<?> mDetector;
    private int mFacing = CAMERA_FACING_BACK;
    /**
     * Requested values are only targets: start() picks the nearest the camera offers, and these
     * defaults apply when the builder leaves them unset.
     */
    private int mRequestedWidth = 1024;
    private int mRequestedHeight = 768;
    private float mRequestedFps = 30.0f;
    private String mFocusMode;
    private String mFlashMode;

    private Camera mCamera;
    private Camera.Size mPreviewSize;
    private int mRotation;
    /**
     * Counts frames from 0 over the source's whole life; restarting the camera does not reset it.
     */
    private int mFrameId;

    public static class Builder {
        /**
         * Each setter writes into this instance directly, so build() returns the same object each
         * time it is called.
         */
        private final CameraSource mSource = new CameraSource();

        public Builder(Context context, Detector<?> detector) {
            mSource.mContext = context;
            mSource.mDetector = detector;
        }

        public Builder setFacing(int facing) {
            mSource.mFacing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            mSource.mRequestedWidth = width;
            mSource.mRequestedHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            mSource.mRequestedFps = fps;
            return this;
        }

        public Builder setFocusMode(String mode) {
            mSource.mFocusMode = mode;
            return this;
        }

        public Builder setFlashMode(String mode) {
            mSource.mFlashMode = mode;
            return this;
        }

        public CameraSource build() {
            return mSource;
        }
    }

    public synchronized CameraSource start(SurfaceHolder holder) throws IOException {
        if (mCamera != null) {
            return this;
        }
        int id = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The loop stops at the first match, so with two cameras facing the same way the
        // lower-numbered one is used.
        for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mFacing) {
                id = i;
            }
        }
        if (id < 0) {
            throw new IOException("No camera facing " + mFacing);
        }
        Camera camera = Camera.open(id);
        if (camera == null) {
            throw new IOException("Could not open camera " + id);
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = closestSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            // Read back from the parameters, so when the camera lists no sizes this is its current
            // default rather than the request; processFrame relies on it to size each frame.
            mPreviewSize = parameters.getPreviewSize();
            parameters.setPreviewFormat(ImageFormat.NV21);
            int[] fps = closestFpsRange(parameters.getSupportedPreviewFpsRange());
            if (fps != null) {
                parameters.setPreviewFpsRange(fps[0], fps[1]);
            }
            if (mFocusMode != null && contains(parameters.getSupportedFocusModes(), mFocusMode)) {
                parameters.setFocusMode(mFocusMode);
            }
            if (mFlashMode != null && contains(parameters.getSupportedFlashModes(), mFlashMode)) {
                parameters.setFlashMode(mFlashMode);
            }
            mRotation = rotation(camera, info, parameters);
            camera.setParameters(parameters);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    processFrame(data);
                }
            });
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Set last: if any step above throws, mCamera stays null and the finally block
            // releases the half-set-up camera rather than leaving it open.
            mCamera = camera;
        } finally {
            if (mCamera != camera) {
                camera.setPreviewCallback(null);
                camera.release();
            }
        }
        return this;
    }

    public synchronized void stop() {
        if (mCamera != null) {
            mCamera.stopPreview();
            // The callback is cleared before release so no frame arrives for a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    public void release() {
        stop();
        // The detector is released too, so this is for when the source is finished with.
        mDetector.release();
    }

    public Camera.Size getPreviewSize() {
        return mPreviewSize;
    }

    public int getCameraFacing() {
        return mFacing;
    }

    /**
     * The frame's quarter turns: 0 and 2 keep the preview's width across, 1 and 3 swap it.
     */
    public int getRotation() {
        return mRotation;
    }

    /**
     * Takes effect only for a mode the camera supports; returns whether it did.
     */
    public synchronized boolean setFlashMode(String mode) {
        // The mode is stored even when it cannot be applied now, so the next start() tries it
        // again; false means it was not applied to an open camera.
        mFlashMode = mode;
        if (mCamera != null && mode != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            if (contains(parameters.getSupportedFlashModes(), mode)) {
                parameters.setFlashMode(mode);
                mCamera.setParameters(parameters);
                return true;
            }
        }
        return false;
    }

    /**
     * Zooms by the pinch's scale: above 1 in, below 1 out, within the camera's zoom range.
     */
    public synchronized int doZoom(float scale) {
        if (mCamera == null) {
            return 0;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (!parameters.isZoomSupported()) {
            return 0;
        }
        int max = parameters.getMaxZoom();
        // The zoom is shifted up by one before scaling so that zoom 0 can still grow. With zoom 4
        // and a scale of 1.5: 5 × 1.5 = 7.5, rounded to 8, minus 1 gives 7, then clamped to
        // 0..max. From zoom 0 a scale of 2 gives 1, while a scale of 0.5 gives round(0.5) − 1 = 0.
        int zoom = parameters.getZoom() + 1;
        zoom = Math.round(zoom * scale) - 1;
        zoom = Math.max(0, Math.min(max, zoom));
        parameters.setZoom(zoom);
        mCamera.setParameters(parameters);
        return zoom;
    }

    private void processFrame(byte[] data) {
        Camera.Size size = mPreviewSize;
        // Skips a missing buffer, a call before the size is known, or a buffer shorter than the
        // NV21 luminance plane of width × height bytes.
        if (data == null || size == null || data.length < size.width * size.height) {
            return;
        }
        Frame frame = new Frame.Builder()
                .setImageData(ByteBuffer.wrap(data), size.width, size.height, ImageFormat.NV21)
                .setId(mFrameId++)
                .setTimestampMillis(System.currentTimeMillis())
                .setRotation(mRotation)
                .build();
        mDetector.receiveFrame(frame);
    }

    private Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                // Distance is the sum of the width and height differences, and ties keep the
                // earlier size. For a 1024 × 768 request, 960 × 720 (64 + 48 = 112) beats 1280 ×
                // 720 (256 + 48 = 304).
                int diff = Math.abs(size.width - mRequestedWidth) + Math.abs(size.height - mRequestedHeight);
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    private int[] closestFpsRange(List<int[]> ranges) {
        // Camera fps ranges are in thousandths of a frame per second, so 30 fps becomes 30000. The
        // range [30000, 30000] scores 0 and beats [15000, 30000], which scores 15000.
        int wanted = (int) (mRequestedFps * 1000.0f);
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (ranges != null) {
            for (int[] range : ranges) {
                int diff = Math.abs(wanted - range[0]) + Math.abs(wanted - range[1]);
                if (diff < bestDiff) {
                    best = range;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    private int rotation(Camera camera, Camera.CameraInfo info, Camera.Parameters parameters) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int angle;
        int display;
        // Sets the sensor's mounting angle against the screen's turn, in opposite directions for
        // the two facings. A back camera mounted at 90° on a screen at rotation 0 gives angle 90,
        // returned as 1. A front camera at 270° with the screen at rotation 0 gives angle 270,
        // display (360 − 270) % 360 = 90, returned as 3.
        if (info.facing == CAMERA_FACING_FRONT) {
            angle = (info.orientation + degrees) % 360;
            display = (360 - angle) % 360;
        } else {
            angle = (info.orientation - degrees + 360) % 360;
            display = angle;
        }
        camera.setDisplayOrientation(display);
        // The same angle goes into the parameters for still pictures and, divided by 90, into each
        // Frame.
        parameters.setRotation(angle);
        return angle / 90;
    }

    private static boolean contains(List<String> modes, String mode) {
        return modes != null && modes.contains(mode);
    }
}
