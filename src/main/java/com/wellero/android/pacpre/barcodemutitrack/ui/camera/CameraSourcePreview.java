/*
 * Two flags gate the camera: start() sets mStartRequested and the surface callback sets
 * mSurfaceAvailable, and whichever comes second calls startIfReady to open the camera into the
 * surface. Once the camera runs, the overlay is given the frame size the detector sees and the
 * camera facing, and is then cleared.
 */
package com.wellero.android.pacpre.barcodemutitrack.ui.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * Shows the camera source's preview on a SurfaceView and lays every child (the overlays) over it
 * at full size. The camera starts once both start() was called and the surface exists.
 */
public class CameraSourcePreview extends ViewGroup {
    private static final String TAG = "CameraSourcePreview";

    private final SurfaceView mSurfaceView;
    private boolean mStartRequested;
    private boolean mSurfaceAvailable;
    private CameraSource mCameraSource;
    private GraphicOverlay mOverlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceAvailable = true;
                try {
                    startIfReady();
                } catch (IOException e) {
                    Log.e(TAG, "Could not start camera source.", e);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Only the flag is cleared here; the camera itself is stopped through stop().
                mSurfaceAvailable = false;
            }
        });
        addView(mSurfaceView);
    }

    /**
     * Passing null stops the current source and forgets it. The overlay may be null, in which case
     * only the camera starts.
     */
    public void start(CameraSource cameraSource, GraphicOverlay overlay) throws IOException {
        mOverlay = overlay;
        if (cameraSource == null) {
            stop();
        }
        mCameraSource = cameraSource;
        if (mCameraSource != null) {
            mStartRequested = true;
            startIfReady();
        }
    }

    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    /**
     * Also releases the source's detector and forgets the source, so a new source must be passed
     * to start() afterwards.
     */
    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    private void startIfReady() throws IOException {
        if (mStartRequested && mSurfaceAvailable) {
            mCameraSource.start(mSurfaceView.getHolder());
            if (mOverlay != null) {
                Camera.Size size = mCameraSource.getPreviewSize();
                // The overlay maps the frame as the detector sees it: turned a quarter, the
                // frame's height runs across the view.
                if (mCameraSource.getRotation() % 2 == 1) {
                    // A 1024 × 768 preview at rotation 1 is passed to the overlay as 768 wide and
                    // 1024 high.
                    mOverlay.setCameraInfo(size.height, size.width, mCameraSource.getCameraFacing());
                } else {
                    mOverlay.setCameraInfo(size.width, size.height, mCameraSource.getCameraFacing());
                }
                mOverlay.clear();
            }
            // Cleared only after a successful start; if start throws, the request stays so the
            // next surfaceCreated tries again.
            mStartRequested = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every child, the surface and the overlays alike, gets the full bounds, so overlay
        // coordinates line up with the preview.
        for (int i = 0; i < getChildCount(); ++i) {
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
