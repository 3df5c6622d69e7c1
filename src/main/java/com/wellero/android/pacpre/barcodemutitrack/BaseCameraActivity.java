/*
 * Base activity that owns the camera lifecycle for a detector-driven preview. Its final onCreate
 * runs the subclass hook onBaseCreate first, then asks the subclass for the preview view, overlay
 * and detector. Those must therefore exist when onBaseCreate returns, and one CameraSource is
 * built from them. The source is started on every resume after a Play services check, stopped on
 * pause and released on destroy, all through the preview. A torch flag is applied when the source
 * is built and whenever useTouch changes it, and onTouchChanged reports each change.
 */
package com.wellero.android.pacpre.barcodemutitrack;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.Detector;
import com.wellero.android.pacpre.barcodemutitrack.ui.camera.CameraSource;
import com.wellero.android.pacpre.barcodemutitrack.ui.camera.CameraSourcePreview;
import com.wellero.android.pacpre.barcodemutitrack.ui.camera.GraphicOverlay;
import com.wellero.android.pacpre.barcodemutitrack.util.OrientationUtils;

import java.io.IOException;

public abstract class BaseCameraActivity extends AppCompatActivity {
    private static final String TAG = BaseCameraActivity.class.getName();
    /**
     * Request code passed with the Play services error dialog.
     */
    private static final int RC_HANDLE_GMS = 9001;

    private CameraSourcePreview mPreview;
    private GraphicOverlay mGraphicOverlay;
    private CameraSource mCameraSource;
    /**
     * Read only while onCreate builds the camera source, so it must be set during onBaseCreate to
     * have any effect.
     */
    private boolean mUseAutoFocus = true;
    private boolean mUseTouch = false;

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onBaseCreate(savedInstanceState);

        mPreview = onGetCameraPreview();
        mGraphicOverlay = onGetGraphicOverlay();
        mCameraSource = onCreateCameraSource();

        // Applies the initial torch flag to the newly built source and tells the subclass its
        // starting state.
        useTouch(mUseTouch);
    }

    protected abstract void onBaseCreate(Bundle savedInstanceState);
    protected abstract GraphicOverlay onGetGraphicOverlay();
    protected abstract CameraSourcePreview onGetCameraPreview();
    protected abstract Detector onCreateDetector();

    /**
     * Check to see if the device has an autofocus feature.
     */
    protected boolean hasAutoFocus() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    /**
     * Restarts the camera.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startCameraSource();
    }

    /**
     * Stops the camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The subclass may return a null preview, so stop and release are skipped in that case.
        if (mPreview != null) {
            mPreview.stop();
        }
    }

    /**
     * Releases the resources associated with the camera preview.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPreview != null) {
            mPreview.release();
        }
    }

    protected void onTouchChanged(boolean use) { }
    protected void onStartCameraSource() { }

    protected void lockOrientationPortrait() {
        OrientationUtils.lockOrientationPortrait(this);
    }

    protected void lockOrientationLandscape() {
        OrientationUtils.lockOrientationLandscape(this);
    }

    protected void useAutoFocus(boolean use) {
        mUseAutoFocus = use;
    }

    protected void useTouch(boolean use) {
        mUseTouch = use;
        if(mCameraSource != null) {
            // true maps to the torch flash mode and false to off; if the camera source was never
            // built or was dropped after a failed start, only the flag and the callback change.
            mCameraSource.setFlashMode(mUseTouch ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        }
        onTouchChanged(mUseTouch);
    }

    protected boolean useTouch() {
        return mUseTouch;
    }

    protected void toggleTouch() {
        useTouch(!mUseTouch);
    }

    /**
     * Creates the camera source, requesting a preview size from the display size
     * with width and height swapped.
     *
     * Suppressing InlinedApi lint to enable continuous focus mode on devices where it's supported.
     */
    @SuppressLint("InlinedApi")
    private CameraSource onCreateCameraSource() {

        Context context = getApplicationContext();
        int facing = CameraSource.CAMERA_FACING_BACK;

        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int width = outSize.x;
        int height = outSize.y;
        // Width and height are swapped for the request: a 1080 by 1920 display asks for a 1920 by
        // 1080 preview.
        int requestPreviewWidth = height;
        int requestPreviewHeight = width;

        Detector detector = onCreateDetector();

        CameraSource.Builder b = new CameraSource.Builder(context, detector)
                .setFacing(facing)
                .setRequestedPreviewSize(requestPreviewWidth, requestPreviewHeight)
                .setRequestedFps(15.0f);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Continuous picture focus is requested only on API 14 and later and only while the
            // autofocus flag is set.
            b.setFocusMode(mUseAutoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null);
        }

        b.setFlashMode(mUseTouch ? Camera.Parameters.FLASH_MODE_TORCH : null);

        return b.build();
    }

    /**
     * Starts or restarts the camera source, if it exists.
     */
    private void startCameraSource() throws SecurityException {

        // check that the device has play services available.
        onStartCameraSource();
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        // A failed check only shows the error dialog; the method still goes on to try starting the
        // camera.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dlg.show();
        }

        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                // The source is released and nulled, so later resumes skip starting it and
                // useTouch no longer reaches the flash.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }
}
