/*
 * Drives a camera capture flow from protocol data: it reads return path, watermark text,
 * face-detect flag and title, tracks device orientation in 90-degree steps, and turns a captured
 * Bitmap into a result. Orientation readings snap to 0/90/180/270 within 15 degrees, are converted
 * to a rotation relative to 270, and are passed to the subclass's onRotationChange along with
 * mGuideSize for it to fill. The expected order is doInitialView, then init once the camera view
 * is ready, then onResume/onPause toggling the orientation sensor. After that come onTakePicture,
 * the view's callback into onGetPicture, and preSendResult, which watermarks, optionally detects
 * faces, saves a JPEG and finishes with its path. Taking a picture stops orientation tracking so
 * the guide does not turn mid-capture.
 */
package com.wellero.android.trueagent.page.camera2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.OrientationEventListener;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.utils.BitmapUtils;
import com.cyneno.android.tool.utils.FileUtil;
import com.garvora.androidhybridprotocol.mvp.presenter.impl.ProtocolViewPresenter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;
import com.wellero.android.trueagent.ApplicationConfig;
import com.wellero.android.trueagent.MainApplication;
import com.wellero.android.trueagent.utils.BitmapUtil;
import com.wellero.android.trueagent.utils.JSONArrayBuilder;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public abstract class CameraPresenter<T extends ICameraView & IProtocolView> extends ProtocolViewPresenter {

    /**
     * Half-width of each snap window: a reading counts as 90 only when strictly between 75 and
     * 105.
     */
    protected static final int DEGREE_DELTA = 15;
    public static final int ORIENTATION_LANDSCAPE_RIGHT = 3;
    public static final int ORIENTATION_LANDSCAPE_LEFT = 4;
    public static final int ORIENTATION_PORTRAIT = 1;
    public static final int ORIENTATION_PORTRAIT_UPSIDE_DOWN = 2;
    /**
     * Reading that init feeds in, so the guide is laid out before the sensor reports anything.
     */
    private static final int BASE_DEGREE = 270;
    private String mReturnPath;
    private String mWaterMask;
    private OrientationEventListener mOrientationEventListener;
    private boolean mEnableCameraRotation;
    /**
     * Starts at -1 so the first snapped reading always differs and gets applied.
     */
    private int mLastDegrees = -1;
    private int mRotation = -1;
    private boolean mFinishInitial = false;
    private int mCurrentFrameOrientation = ORIENTATION_LANDSCAPE_RIGHT;
    /**
     * Filled by the subclass in onRotationChange; onGetPicture crops to it.
     */
    private Point mGuideSize = new Point();
    private ICameraView mCameraView;
    private boolean mEnableFaceDetect;
    private boolean mAutoFocusSuccess;

    public CameraPresenter(T view) {
        super(view);
        mCameraView = view;
    }

    protected ICameraView getView() {
        return mCameraView;
    }

    @Override
    public void doInitialView(Context context) {
        mEnableCameraRotation = ApplicationConfig.getInstance().isEnableCameraRotation();
        // The listener is created once, and only when the app config enables rotation. Otherwise
        // start/stop do nothing and the only orientation ever applied is init's 270.
        if (mOrientationEventListener == null && mEnableCameraRotation) {
            mOrientationEventListener = new OrientationEventListener(getContext()) {
                @Override
                public void onOrientationChanged(int rotation) {
                    CameraPresenter.this.onOrientationChanged(rotation);
                }
            };
        }
        JSONObject lJsonObject = getProtocolData();
        ICameraView lView = (ICameraView) getProtocolView();
        // Without protocol data the options stay null/false, no title is set and the subclass hook
        // is skipped.
        if (lJsonObject != null) {
            JSONObjectBuilder lJsonObjectBuilder = JSONObjectBuilder.create(lJsonObject);
            mReturnPath = lJsonObjectBuilder.getString("returnPath");
            mWaterMask = lJsonObjectBuilder.getString("wording_watermark");
            mEnableFaceDetect = lJsonObjectBuilder.getBoolean("enableFaceDetect", false);

            lView.setTitleCamera(lJsonObjectBuilder.getString("wording_title_camera"));
            doInitialView(lJsonObjectBuilder);
        }
    }

    protected void doInitialView(JSONObjectBuilder jsonObjectBuilder) {

    }

    protected int getCurrentFrameOrientation() {
        return mCurrentFrameOrientation;
    }

    /**
     * Marks setup done so later onResume calls restart the sensor. The base orientation is applied
     * before listening starts.
     */
    public void init() {
        mFinishInitial = true;
        onOrientationChanged(BASE_DEGREE);
        startListenerOrientationChange();
    }

    protected void startListenerOrientationChange() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.enable();
        }
    }

    protected void stopListenerOrientationChange() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }

    protected boolean isEnableFaceDetect() {
        return mEnableFaceDetect;
    }

    /**
     * Hook to adjust the raw sensor reading; a negative result makes onOrientationChanged ignore
     * the reading.
     */
    protected int initOrientationChanged(int rotation) {
        return rotation;
    }

    protected abstract void onRotationChange(int pOrantation, int pDegrees, int pRotate, Point pPoint);

    protected void onPreviewFrame(byte[] data, Camera camera) {

    }

    protected JSONArrayBuilder detectFace(Bitmap bitmap) {
        BitmapUtil.IFace[] lFaces = BitmapUtil.checkFaces(getContext(), bitmap);
        // Returns null when no faces are found. Null entries in the detector's array are skipped.
        int length = lFaces == null ? 0 : lFaces.length;
        if (length > 0) {
            JSONArrayBuilder lJsonArrayBuilder = JSONArrayBuilder.create();
            for (BitmapUtil.IFace lFace : lFaces) {
                if (lFace != null) {
                    lJsonArrayBuilder.put(JSONObjectBuilder.create()
                            .put("midX", lFace.faceMidX())
                            .put("midY", lFace.faceMidY())
                            .put("eyesDistance", lFace.eyeDistance())
                            .put("confidence", lFace.confidence())
                            .build());
                }
            }
            return lJsonArrayBuilder;
        }
        return null;
    }


    public void onResume() {
        // The sensor restarts only after init, so no rotation is applied before the camera layout
        // exists.
        if (mFinishInitial) {
            startListenerOrientationChange();
        }
    }

    public void onPause() {
        stopListenerOrientationChange();
    }

    public void onTakePicture() {
        stopListenerOrientationChange();
        mCameraView.takePicture();
    }

    /**
     * The crop size is the guide size divided by the view scale, which converts screen pixels back
     * to camera pixels. For example, a 900x506 guide at scale 1.5 gives 600x337. The source is
     * drawn centred and rotated by -mRotation, keeping its middle. Needs positive guide values,
     * since createBitmap rejects zero sizes. bp is recycled, so callers must not reuse it.
     */
    public void onGetPicture(Bitmap bp) {
        stopListenerOrientationChange();
        float lScale = mCameraView.getViewScale();
        int lCropWidth = (int) (mGuideSize.x / lScale);
        int lCropHeight = (int) (mGuideSize.y / lScale);

        Bitmap lNewBitmap = Bitmap.createBitmap(lCropWidth, lCropHeight, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(lNewBitmap);
        canvas.translate(canvas.getWidth() / 2, canvas.getHeight() / 2);
        canvas.rotate(-mRotation);

        canvas.drawBitmap(bp, -bp.getWidth() / 2, -bp.getHeight() / 2, null);
        bp.recycle();

        preSendResult(lNewBitmap);
    }

    protected Bitmap addWaterMask(Bitmap lNewBitmap, String waterMask) {
        if (!TextUtils.isEmpty(waterMask))  {
            // Text size is 7% of image height, capped at 20. For example, height 200 gives 14, and
            // height 400 gives 28, capped to 20. Empty or null text leaves the bitmap unchanged.
            float lSize = (0.07f * lNewBitmap.getHeight());
            lSize = lSize >= 20 ? 20 : (int) lSize;
            lNewBitmap = BitmapUtil.addWatermark(lNewBitmap, waterMask, (int) lSize);
        }
        return lNewBitmap;
    }

    protected void preSendResult(Bitmap lNewBitmap) {
        JSONObjectBuilder lJsonObjectBuilder = JSONObjectBuilder.create();

        // add watermask
        lNewBitmap = addWaterMask(lNewBitmap, mWaterMask);
        // Face detection runs on the watermarked image, and the bitmap is recycled only after it
        // is saved. imagePath is null if saving failed.
        if (mEnableFaceDetect) {
            checkFace(lNewBitmap, lJsonObjectBuilder);
        }
        String lImagePath = saveBitmap(lNewBitmap);
        lNewBitmap.recycle();

        lJsonObjectBuilder.put("imagePath", lImagePath);
        sendResult(lJsonObjectBuilder);
    }

    protected void checkFace(Bitmap lNewBitmap, JSONObjectBuilder lJsonObjectBuilder) {
        JSONArrayBuilder lFaceArrayBuilder = detectFace(lNewBitmap);
        if (lFaceArrayBuilder != null) {
            lJsonObjectBuilder.put("faces", lFaceArrayBuilder.build());
        }
    }

    protected void sendResult(JSONObjectBuilder lJsonObjectBuilder) {
        // Result code 1 with the built JSON, then the page finishes.
        setResult(1, lJsonObjectBuilder.build());
        finish();
    }

    /**
     * Snaps the reading and derives mRotation = 270 - (degrees < 270 ? degrees + 360 : degrees).
     * For example, a reading of 80 snaps to 90 (LANDSCAPE_LEFT), giving 270 - 450 = -180; 270
     * gives 0, 0 gives -90, and 180 gives -270. Readings in the gaps between windows (such as 45,
     * or exactly 15) are ignored and keep the previous state.
     */
    protected void onOrientationChanged(int pOriantation) {
        Log.e("pOrientation = " + pOriantation);
        pOriantation = initOrientationChanged(pOriantation);
        Log.e("pOrientation2 = " + pOriantation);
        if (pOriantation < 0) {
            return;
        }

        // Only one wrap is applied, so values above 720 stay above 360 and fall through to the
        // ignore branch.
        if (pOriantation > 360) {
            pOriantation -= 360;
        }

        Log.e("pOrientation3 = " + pOriantation);
        int lDegrees;
        int lOrantation = ORIENTATION_LANDSCAPE_RIGHT;

        if (pOriantation < DEGREE_DELTA || pOriantation > (360 - DEGREE_DELTA)) {
            lDegrees = 0;
            lOrantation = ORIENTATION_PORTRAIT;
        } else if (pOriantation > (90 - DEGREE_DELTA) && pOriantation < (90 + DEGREE_DELTA)) {
            lDegrees = 90;
            lOrantation = ORIENTATION_LANDSCAPE_LEFT;
        } else if (pOriantation > (180 - DEGREE_DELTA) && pOriantation < (180 + DEGREE_DELTA)) {
            lDegrees = 180;
            lOrantation = ORIENTATION_PORTRAIT_UPSIDE_DOWN;
        } else if (pOriantation > (270 - DEGREE_DELTA) && pOriantation < (270 + DEGREE_DELTA)) {
            lDegrees = 270;
            lOrantation = ORIENTATION_LANDSCAPE_RIGHT;
        } else {
            return;
        }

        // A repeat of the same snapped angle is skipped, so onRotationChange fires only on an
        // actual change.
        if (lDegrees == mLastDegrees || lDegrees < 0) {
            return;
        }

        mLastDegrees = lDegrees;
        mRotation = mLastDegrees < 270 ? (mLastDegrees + 360) : mLastDegrees;
        mRotation = 270 - mRotation;
        mCurrentFrameOrientation = lOrantation;

        Log.e("degrees = " + lDegrees);
        onRotationChange(mCurrentFrameOrientation, lDegrees, mRotation, mGuideSize);
    }

    protected Point getGuideSize() {
        return mGuideSize;
    }

    protected String getWaterMask() {
        return mWaterMask;
    }

    protected int getCurrentRotation() {
        return mRotation;
    }

    /**
     * Writes to the protocol's returnPath, or, if that is empty, to a file in
     * DOCUMENT_IMAGE_FOLDER named from the current time in milliseconds plus ".jpg". The image is
     * JPEG at quality 100. An IOException is printed and null is returned.
     */
    protected String saveBitmap(Bitmap bitmap) {
        String lImagePath = mReturnPath;
        if (TextUtils.isEmpty(lImagePath)) {
            lImagePath = new File(MainApplication.DOCUMENT_IMAGE_FOLDER, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        }

        try {
            byte[] lByteArrayFromBitmap = BitmapUtils.getByteArrayFromBitmap(bitmap, Bitmap.CompressFormat.JPEG, 100);
            FileUtil.saveFile(lImagePath, lByteArrayFromBitmap);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Log.e("bitmap path = " + lImagePath);
        return lImagePath;
    }

    protected boolean isAutoFocusSuccess() {
        return mAutoFocusSuccess;
    }

    protected void onStartAutoFocus() {
        // Each new focus attempt clears the flag until onAutoFocus reports its outcome.
        mAutoFocusSuccess = false;
    }

    public void onAutoFocus(boolean lResult) {
        mAutoFocusSuccess = lResult;
    }
}
