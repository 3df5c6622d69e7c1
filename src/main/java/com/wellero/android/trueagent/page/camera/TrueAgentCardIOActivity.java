/*
 * Scans a card from live camera frames and returns a saved image of it. onResume opens the camera,
 * builds a CardScanner and forwards every preview frame to it. The preview needs both an open
 * camera and a surface holder, so startPreview runs from onResume and from surfaceCreated, and
 * only the later of the two starts it. The first onCardDetected releases the camera and scanner
 * and writes the bitmap as a JPEG. It then returns the path and finishes. onPause releases
 * everything, so each resume opens a fresh camera and scanner.
 */
package com.wellero.android.trueagent.page.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.wellero.android.trueagent.MainApplication;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.utils.BitmapUtil;

import java.io.File;
import java.io.IOException;

import io.card.payment.CardScanner;
import io.card.payment.DetectionInfo;

/**
 * Card scanner screen: preview frames of the back camera go to the card scanner, and the first card
 * it detects is saved as a JPEG. The result is RESULT_CARD_CAPTURED with the file path in
 * EXTRA_CAPTURED_CARD_IMAGE; Back cancels.
 */
public class TrueAgentCardIOActivity extends Activity implements CardScanner.CardScannerListener, SurfaceHolder.Callback {

    /**
     * Callers compare against this code instead of RESULT_OK to know that a path is in the result.
     */
    public static final int RESULT_CARD_CAPTURED = 13274387;
    public static final String EXTRA_CAPTURED_CARD_IMAGE = "io.card.payment.capturedCardImage";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_ACCEPT_FOCUS_SCORE = "acceptFocusScore";
    // the scanner's landscape-right orientation, the one this screen is locked to
    private static final int ORIENTATION_LANDSCAPE_RIGHT = 3;

    private Camera mCamera;
    private CardScanner mCardScanner;
    private SurfaceHolder mHolder;

    /**
     * The Intent carries the title shown on screen and the focus score that the scanner is built
     * with in onResume.
     */
    public static Intent scanCard(Activity activity, String title, float acceptFocusScore) {
        return new Intent(activity, TrueAgentCardIOActivity.class)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_ACCEPT_FOCUS_SCORE, acceptFocusScore);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to landscape to match the scanner orientation passed in onResume.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.card_io_activity);
        ((TextView) findViewById(R.id.card_io_activity_txt_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        ((SurfaceView) findViewById(R.id.card_io_activity_surfaceview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCamera = Camera.open();
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        // When the extra is missing, the focus score falls back to 6; scanCard always sets it.
        mCardScanner = new CardScanner(this, getIntent().getFloatExtra(EXTRA_ACCEPT_FOCUS_SCORE, 6f), ORIENTATION_LANDSCAPE_RIGHT, this);
        // The activity owns the camera, so frames reach the scanner only through the preview
        // callback set below.
        mCardScanner.useCamera(false);
        mCardScanner.setPreviewSize(size.width, size.height);
        mCardScanner.prepareScanner();
        // The callback checks for a null scanner because releaseCamera sets it to null; a frame
        // that arrives after that is dropped.
        mCamera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (mCardScanner != null) mCardScanner.onPreviewFrame(data, camera);
            }
        });
        // If the surface does not exist yet, this does nothing, and surfaceCreated starts the
        // preview later.
        startPreview();
    }

    @Override
    protected void onPause() {
        // The camera is released before super.onPause so another app can open it.
        releaseCamera();
        super.onPause();
    }

    private void startPreview() {
        // The preview starts only when both the camera and the holder are set.
        if (mCamera != null && mHolder != null) {
            try {
                mCamera.setPreviewDisplay(mHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCamera.startPreview();
        }
    }

    private void releaseCamera() {
        // The scanner is ended and set to null first, so frame callbacks and onCardDetected stop
        // acting on it.
        if (mCardScanner != null) {
            mCardScanner.endScanning();
            mCardScanner = null;
        }
        if (mCamera != null) {
            // The callback is removed before stopPreview, so no frame arrives after the camera is
            // released.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // When the camera is already open from onResume, this starts the preview on the new
        // surface.
        mHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not released here; onPause does that.
        mHolder = null;
    }

    @Override
    public void onFirstFrame(int requiredOrientation) {
    }

    @Override
    public void onEdgeUpdate(DetectionInfo detectionInfo) {
    }

    @Override
    public void onCardDetected(byte[] data, Camera camera, Bitmap scannedBitmap, DetectionInfo detectionInfo) {
        // After the first detection releaseCamera sets the scanner to null, so any later detection
        // returns here and only one image is saved.
        if (mCardScanner == null) return;
        // Scanning stops before the file write, so frames stop arriving during it.
        releaseCamera();
        // The file name uses the current millisecond, for example card_123.jpg, so each capture
        // gets its own file in the document image folder.
        String path = new File(MainApplication.DOCUMENT_IMAGE_FOLDER, "card_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        BitmapUtil.saveBitmap(scannedBitmap, Bitmap.CompressFormat.JPEG, path);
        // The result has the path only; the caller reads the image from that file.
        setResult(RESULT_CARD_CAPTURED, new Intent().putExtra(EXTRA_CAPTURED_CARD_IMAGE, path));
        finish();
    }
}
