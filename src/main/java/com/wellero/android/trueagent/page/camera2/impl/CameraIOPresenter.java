/*
 * Runs card detection on live preview frames and captures the first frame in which a card is
 * found. doInitialView reads the focus-score threshold and whether autofocus is supported, hiding
 * the shutter when it is; init then builds a CardScanner from those values and the preview size.
 * Preview frames reach the scanner only after autofocus succeeds, and the first detection pauses
 * scanning and hands the frame to onGetPicture. On each rotation a guide size is computed from
 * fixed inset fractions of the preview, written into the caller's Point and shown on the view.
 */
package com.wellero.android.trueagent.page.camera2.impl;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;

import com.cyneno.android.tool.Log;
import com.wellero.android.trueagent.page.camera2.CameraFragment;
import com.wellero.android.trueagent.page.camera2.CameraPresenter;
import com.wellero.android.trueagent.page.camera2.ICameraView;
import com.wellero.android.trueagent.utils.CameraUtils;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

import io.card.payment.CardScanner;
import io.card.payment.DetectionInfo;

public class CameraIOPresenter extends CameraPresenter implements CardScanner.CardScannerListener {

    private static final float SCALE_X = 1.1214954f;
    private static final float SCALE_Y = 2.3703704f;
    private static final int CARD_WIDTH = 428;
    private static final int CARD_HEIGHT = 270;

    private CardScanner mCardScanner;
    /**
     * Set from CameraUtils.isSupportAutoFocus in doInitialView; when false no scanner is built and
     * mCardScanner stays null.
     */
    private boolean mSupportCardScanner;


    /**
     * Minimum focus score handed to the scanner; doInitialView replaces it with the
     * ACCEPT_FOCUS_SCORE parameter, which also defaults to 6.
     */
    private float mAcceptFocusScore = 6f;
    /**
     * Set on the first detection; nothing in this class clears it, so later preview frames and
     * detections are ignored.
     */
    private boolean mFinishDetect;
    private float mLandscapeVerticalInset;
    private float mLandscapeVerticalPercentInset;
    private float mLandscapeHorizontalInset;
    private float mLandscapeHorizontalPercentInset;
    private float mPortraitVerticalInset;
    private float mPortraitVerticalPercentInset;
    private float mPortraitHorizontalInset;
    private float mPortraitHorizontalPercentInset;


    public CameraIOPresenter(CameraFragment view) {
        super(view);
    }

    @Override
    public void init() {
        Point previewSize = getView().getPreviewSize();

        // Each inset is divided by the matching side of a 640x480 landscape or 480x640 portrait
        // frame, turning a pixel inset into a fraction of the preview dimension.
        mLandscapeVerticalInset = 105f;
        mLandscapeVerticalPercentInset = mLandscapeVerticalInset / 480f;

        mLandscapeHorizontalInset = 106f;
        mLandscapeHorizontalPercentInset = mLandscapeHorizontalInset / 640f;

        mPortraitVerticalInset = 185f;
        mPortraitVerticalPercentInset = mPortraitVerticalInset / 640f;

        mPortraitHorizontalInset = 26f;
        mPortraitHorizontalPercentInset = mPortraitHorizontalInset / 480f;
        Log.e("mAcceptFocusScore = " + mAcceptFocusScore);
        // Relies on doInitialView having run: until then mSupportCardScanner is false and no
        // scanner is created.
        if (mSupportCardScanner) {
            mCardScanner = new CardScanner(getContext(), mAcceptFocusScore, getCurrentFrameOrientation(), this);
            mCardScanner.useCamera(false);
            // prepareScanner runs after the preview size is set, so the scanner is sized for the
            // frames onPreviewFrame will pass it.
            mCardScanner.setPreviewSize(previewSize.x, previewSize.y);
            mCardScanner.prepareScanner();
        }

        super.init();
    }

    @Override
    protected int initOrientationChanged(int orientation) {
        return orientation;
    }

    @Override
    protected void doInitialView(JSONObjectBuilder params) {
        mSupportCardScanner = CameraUtils.isSupportAutoFocus(getContext());
        mAcceptFocusScore = (float) params.getDouble("ACCEPT_FOCUS_SCORE", 6d);

        // When the scanner is used, capture is triggered by detection, so the manual shutter is
        // hidden.
        if (mSupportCardScanner) getView().hideShutter();
    }

    @Override
    protected void onPreviewFrame(byte[] data, Camera camera) {
        // Frames are dropped while there is no scanner, once a card has been found, or until
        // isAutoFocusSuccess reports a successful focus.
        if (mCardScanner != null && !mFinishDetect && isAutoFocusSuccess())
            mCardScanner.onPreviewFrame(data, camera);
    }

    @Override
    public void onFirstFrame(int requiredOrientation) {
        // Syncs the scanner with the orientation that is current when the first frame arrives.
        mCardScanner.setDeviceOrientation(getCurrentFrameOrientation());
    }

    @Override
    public void onEdgeUpdate(DetectionInfo detectionInfo) {

    }

    @Override
    public void onCardDetected(byte[] data, Camera camera, Bitmap scannedBitmap, DetectionInfo detectionInfo) {
        // Guards against a second detection callback arriving after the first has been handled.
        if (mFinishDetect) return;
        Log.e("Card Detected");
        Log.e("mAcceptFocusScore2 = " + detectionInfo.focusScore);
        mFinishDetect = true;
        mCardScanner.pauseScanning();
        // The raw preview bytes, not scannedBitmap, are converted through the view and passed on
        // as the captured picture.
        onGetPicture(getView().getBitmapFromData(data, camera));
    }

    @Override
    protected void onRotationChange(int orientation, int rotation, int lastOrientation, Point rect) {
        ICameraView view = getView();
        float scale = view.getViewScale();
        Point size = view.getPreviewSize();
        final int guideWidth;
        final int guideHeight;
        int verticalInset;
        int horizontalInset;

        // The landscape fractions are used for every orientation. With a 1280x720 preview:
        // 0.21875*720 = 157 and 0.165625*1280 = 212, so the guide is 856x406 before view scale.
        verticalInset = (int) (mLandscapeVerticalPercentInset * size.y);
        horizontalInset = (int) (mLandscapeHorizontalPercentInset * size.x);

        // Guide size is the preview minus an inset on each side, multiplied by the view scale;
        // with scale 0.5 the 856x406 guide becomes 428x203.
        guideWidth = (int) ((size.x - horizontalInset * 2) * scale);
        guideHeight = (int) ((size.y - verticalInset * 2) * scale);

        // Keeps the scanner's orientation in step with the device; skipped when no scanner was
        // built.
        if (mCardScanner != null)
            mCardScanner.setDeviceOrientation(orientation);

        Log.e("pRotation = " + rotation);
        Log.e("mCurrentFrameOrientation = " + orientation);
        Log.e("guideRect.width() = " + guideWidth);
        Log.e("guideRect.height() = " + guideHeight);
        // rect is an output parameter: the caller reads the guide size back from it.
        rect.x = guideWidth;
        rect.y = guideHeight;
        view.setGuideWithRotation(rect.x, rect.y, lastOrientation);
    }
}
