/*
 * Card capture screen. On devices with autofocus, it feeds focused preview frames to the io card
 * CardScanner and captures automatically once a card is detected; without autofocus it shows a
 * manual shutter button instead. After a successful camera init, a 100 ms delayed init registers
 * focus tracking, builds the scanner once, installs a focus-gated preview callback and sizes the
 * preview and guide frame. The frame size comes from the scanner's guide rectangle when a scanner
 * exists. That size is converted back to camera pixels in mUseCameraWidth and mUseCameraHeight,
 * which captureBitmap also uses for its centre crop. mFinishDetect blocks further detections and
 * back navigation during the 2-second wait before the sharpened bitmap goes to the presenter.
 */
package com.wellero.android.trueagent.page.camera;

import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.camera.AutoFocusManager;
import com.cyneno.android.tool.camera.CameraManager;
import com.cyneno.android.tool.camera.CameraView;
import com.cyneno.android.tool.os.UIHandler;
import com.garvora.android.tool.logviewer.xlog.XLog;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolViewPresenter;
import com.garvora.androidhybridprotocol.mvp.view.impl.ProtocolFragment;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.databinding.CameraFragmentBinding;
import com.wellero.android.trueagent.mvp.view.ICameraView;
import com.wellero.android.trueagent.utils.BitmapUtil;
import com.wellero.android.trueagent.utils.CameraUtils;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

import io.card.payment.CardScanner;
import io.card.payment.DetectionInfo;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;

public class CameraIOFragment extends ProtocolFragment implements ICameraView, CameraView.OnCameraViewListener, CardScanner.CardScannerListener, View.OnClickListener {
    /**
     * Passed to the scanner both as its frame orientation and, on the first frame, as its device
     * orientation.
     */
    private static final int ORIENTATION_LANDSCAPE_RIGHT = 3;
    private CameraFragmentBinding mBinding;
    private CameraPresenter cameraPresenter;
    private float mRatio;
    private CameraView cameraView;
    private View mCameraBodyLayout;
    //iO Card Scanner
    private CardScanner mCardScanner;
    private int mFrameOrientation = ORIENTATION_LANDSCAPE_RIGHT;
    /**
     * Gates both frame delivery and detection handling. It is set true up front when there is no
     * autofocus; otherwise the focus listener sets it false when focusing starts and to the result
     * when focusing ends.
     */
    private boolean mFocusSuccess = false;
    /**
     * True from a successful detection until the delayed delivery runs; checked by popView,
     * onResume and onCardDetected.
     */
    private boolean mFinishDetect;
    private Bitmap mDetectedBitmap;
    private boolean mSupportAutoFocus;
    /**
     * Crop size in camera-bitmap pixels for captureBitmap. It starts at 428x270 and is replaced by
     * the scanner's guide frame divided by the view scale.
     */
    private int mUseCameraWidth = CARD_WIDTH;
    private int mUseCameraHeight = CARD_HEIGHT;
    private static final int CARD_WIDTH = 428;
    private static final int CARD_HEIGHT = 270;

    /**
     * Watermark text from setWatermark, applied in captureBitmap rather than shown on screen.
     */
    private String mWaterMask;
    private OrientationEventListener mOrientationListener;

    @Override
    protected View onProtocolCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.camera_fragment, container, false);
        View root = mBinding.getRoot();
        cameraView = (CameraView) root.findViewById(R.id.camera_fragment_cameraview);
        // Caps the preview size the camera configuration may choose at 1920*1200 pixels.
        cameraView.getCameraManager().getCameraConfigurationManager().setMaxPreviewPixels(1920 * 1200);
        mCameraBodyLayout = root.findViewById(R.id.camera_fragment_relativelayout_body);
        mSupportAutoFocus = CameraUtils.isSupportAutoFocus(getContext());
        // Without autofocus, frames count as focused from the start, and capture is left to the
        // manual shutter shown below.
        mFocusSuccess = !mSupportAutoFocus;

        if (!mSupportAutoFocus) {
            mBinding.cameraFragmentBtnShutter.setOnClickListener(this);
            mBinding.cameraFragmentShutterLayout.setVisibility(View.VISIBLE);
        } else {
            mBinding.cameraFragmentShutterLayout.setVisibility(View.GONE);
        }

        cameraView.setOnCameraViewManager(this);
        // The listener only logs orientation changes; it is disabled and dropped in onDestroyView.
        mOrientationListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                Log.e("onOrientationChanged = " + orientation);
            }
        };
        mOrientationListener.enable();
        return root;
    }

    @Override
    public void onDestroyView() {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        super.onDestroyView();
    }

    @Override
    protected IProtocolViewPresenter onInitialPresenter() {
        cameraPresenter = new CameraPresenter(this);
        return cameraPresenter;
    }

    @Override
    public boolean popView() {
        // While a detected bitmap awaits delivery, returns true without calling super, so the view
        // is not popped.
        if (mFinishDetect)
            return true;
        else
            return super.popView();
    }

    @Override
    public void setWatermark(String watermark) {
        // Only stored; the bitmap watermark is added at capture time.
        this.mWaterMask = watermark;
    }

    @Override
    public void setTitleCamera(String strTitle) {
        if (strTitle == null || strTitle.length() == 0) {
            mBinding.cameraFragmentTxtTitle.setVisibility(View.GONE);
        } else {
            mBinding.cameraFragmentTxtTitle.setText(Html.fromHtml(strTitle));
            mBinding.cameraFragmentTxtTitle.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Same aspect-preserving fit as getScale describes, but it returns the scale so camera pixels
     * and view pixels can be converted both ways.
     */
    private float initCameraView() {
        CameraManager cameraManager = cameraView.getCameraManager();
        final ViewGroup.LayoutParams lp = cameraView.getLayoutParams();
        Point point = cameraManager.getCameraConfigurationManager().getCameraResolution();
        int layoutWidth = mCameraBodyLayout.getMeasuredWidth();
        int layoutHeight = mCameraBodyLayout.getMeasuredHeight();
        XLog.e("Camera IO", "mCameraBodyLayout width = " + layoutWidth);
        XLog.e("Camera IO", "mCameraBodyLayout height = " + layoutHeight);
        Log.e("mCameraBodyLayout width = " + layoutWidth);
        Log.e("mCameraBodyLayout height = " + layoutHeight);
        int cameraWidth, cameraHeight;
        cameraWidth = point.x;
        cameraHeight = point.y;
        Configuration configuration = getContext().getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            cameraWidth = point.y;
            cameraHeight = point.x;
        }
        XLog.e("Camera IO", "cameraWidth = " + cameraWidth);
        XLog.e("Camera IO", "cameraHeight = " + cameraHeight);
        Log.e("cameraWidth = " + cameraWidth);
        Log.e("cameraHeight = " + cameraHeight);
        float scale = getScale(cameraWidth, layoutWidth, cameraHeight, layoutHeight);
        XLog.e("Camera IO", "scale = " + scale);
        Log.e("scale = " + scale);
        int viewWidth = (int) (cameraWidth * scale);
        int viewHeight = (int) (cameraHeight * scale);
        XLog.e("Camera IO", "viewWidth = " + viewWidth);
        XLog.e("Camera IO", "viewHeight = " + viewHeight);
        Log.e("viewWidth = " + viewWidth);
        Log.e("viewHeight = " + viewHeight);
        lp.width = viewWidth;
        lp.height = viewHeight;
        cameraView.setLayoutParams(lp);
        return scale;
    }

    /**
     * Only records the ratio; sizing happens later, when init calls the private initFrame.
     */
    @Override
    public void initFrame(float ratio) {
        mRatio = ratio;

    }


    /**
     * Without a scanner the frame is the card size times scale, for example 428x270 at scale 0.5
     * gives 214x135. With a scanner the guide rectangle wins, and dividing it by the scale gives
     * the crop size, for example 600x378 at 0.5 gives 1200x756.
     */
    private void initFrame(int previewWidth, int previewHeight, float ratio) {
        float scale = initCameraView();
        float w1 = mUseCameraWidth;
        float h1 = mUseCameraHeight;
        int frameWidth = (int) (w1 * scale);
        int frameHeight = (int) (h1 * scale);
        XLog.e("Camera IO", "cardWidth = " + w1);
        XLog.e("Camera IO", "cardHeight = " + h1);
        Log.e("cardWidth = " + w1);
        Log.e("cardHeight = " + h1);
        XLog.e("Camera IO", "frameWidth = " + frameWidth);
        XLog.e("Camera IO", "frameHeight = " + frameHeight);
        Log.e("frameWidth = " + frameWidth);
        Log.e("frameHeight = " + frameHeight);
        if (mCardScanner != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cameraView.getLayoutParams();
            // The guide frame is asked for the view size that initCameraView just set.
            Rect area = mCardScanner.getGuideFrame(lp.width, lp.height);
            frameWidth = area.width();
            mUseCameraWidth = (int) (frameWidth / scale);
            frameHeight = area.height();
            mUseCameraHeight = (int) (frameHeight / scale);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBinding.cameraFragmentCameraFrameLayout.getLayoutParams();
        lp.width = frameWidth;
        lp.height = frameHeight;
        mBinding.cameraFragmentCameraFrameLayout.setLayoutParams(lp);
        mBinding.cameraFragmentCameraFrameLayout.requestLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume1");
        // Skipped while a detection awaits delivery; otherwise the view is reset to MATCH_PARENT
        // so each resume starts full size before init refits it.
        if (!mFinishDetect) {
            Log.e("onResume2");
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cameraView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            cameraView.setLayoutParams(lp);
            cameraView.onResume();
            mBinding.cameraFragmentTxtWatermark.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("onPause1");
        // The preview is stopped and its callback cleared before cameraView.onPause, so no further
        // frames reach the scanner callback.
        cameraView.stopPreview();
        Camera camera = cameraView.getCameraManager().getActiveCamera();
        if (camera != null)
            camera.setPreviewCallback(null);
        Log.e("onPause2");
        cameraView.onPause();
        Log.e("onPause3");
    }

    @Override
    public void onDestroy() {
        Log.e("onDestroy1");
        // The scanner is ended and dropped here. The next init then builds a fresh one, since it
        // only creates a scanner when the field is null.
        if (mCardScanner != null) {
            Log.e("onDestroy2");
            mCardScanner.endScanning();
            Log.e("onDestroy3");
            mCardScanner = null;
        }
        Log.e("onDestroy4");
        super.onDestroy();
    }

    @Override
    public void onInitCameraFailed(String s) {
        Log.e("onInitCameraFailed = " + s);
    }

    @Override
    public void onInitCameraSuccess(CameraManager cM) {
        new UIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isResumed()) init();
            }
        }, 100);
    }

    /**
     * Reads the preview size from the active camera's parameters, so the camera must already be
     * open, as it is after onInitCameraSuccess.
     */
    private void init() {
        int previewWidth;
        int previewHeight;
        Camera camera = cameraView.getCameraManager().getActiveCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;

        if (mSupportAutoFocus) {
            cameraView.getCameraManager().registerAutoFocusListener(new AutoFocusManager.OnAutoFocusListener() {
                @Override
                public void onStartAutoFocus(PointF pointF) {
                    mFocusSuccess = false;
                }

                @Override
                public void onAutoFocus(boolean b) {
                    mFocusSuccess = b;
                }
            });

            // ACCEPT_FOCUS_SCORE comes from the protocol data, defaults to 6.0 and is passed to
            // the CardScanner constructor.
            float acceptFocusScore = (float) JSONObjectBuilder.create(getPresenter().getProtocolData())
                    .getDouble("ACCEPT_FOCUS_SCORE", 6.0d);
            if (mCardScanner == null) {
                // The scanner receives frames from the preview callback installed below rather
                // than through a camera of its own.
                mCardScanner = new CardScanner(getActivity(), acceptFocusScore, null, mFrameOrientation, this);
                mCardScanner.useCamera(false);
                mCardScanner.setPreviewSize(previewWidth, previewHeight);
                mCardScanner.prepareScanner();
            }
            // Frames are only passed to the scanner once the camera reports focus
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public synchronized void onPreviewFrame(byte[] bytes, Camera camera) {
                    // Null check because onCardDetected and onDestroy both clear mCardScanner
                    // while frames may still arrive.
                    if (mCardScanner != null && mFocusSuccess) {
                        mCardScanner.onPreviewFrame(bytes, camera);
                    }
                }
            });


        }
        // Runs on both the autofocus and the manual path, so the guide frame is sized either way.
        initFrame(previewWidth, previewHeight, mRatio);
    }

    /**
     * Converts the frame to a bitmap, crops a centred mUseCameraWidth x mUseCameraHeight region,
     * recycles the source and adds the watermark. Example: a 1080x1920 bitmap with an 856x540 crop
     * starts at x 540-428=112 and y 960-270=690.
     */
    private Bitmap captureBitmap(byte[] data, Camera camera) {
        Bitmap bitmap = com.cyneno.android.tool.camera.CameraUtils.convertToJpeg(data, cameraView, camera);
        int frameWidth = mUseCameraWidth;
        int frameHeight = mUseCameraHeight;
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - frameWidth / 2,
                bitmap.getHeight() / 2 - frameHeight / 2, frameWidth, frameHeight);
        bitmap.recycle();
        newBitmap = BitmapUtil.addWatermark(newBitmap, mWaterMask, 14);
        return newBitmap;
    }

    @Override
    public void onEdgeUpdate(DetectionInfo pDetectionInfo) {
    }

    @Override
    public void onFirstFrame(int i) {

        if (mCardScanner != null) {
            // Sends the fixed orientation to the scanner once frames begin.
            mCardScanner.setDeviceOrientation(mFrameOrientation);
        }
    }

    @Override
    public synchronized void onCardDetected(byte[] data, Camera camera, Bitmap bitmap, DetectionInfo pDetectionInfo) {
        // Ignores detections made while unfocused or while an earlier one is still pending.
        if (mFocusSuccess && !mFinishDetect) {
            Log.e("onCardDetected");
            Log.e("pDetectionInfo.detected() = " + pDetectionInfo.detected());
            Log.e("pDetectionInfo.predicted() = " + pDetectionInfo.predicted());
            if (!pDetectionInfo.detected())
                return;
            // Set before capturing so later callbacks fall through the guard above.
            mFinishDetect = true;
            Bitmap newBitmap = captureBitmap(data, camera);
            // Scanning ends and the preview freezes, so no further frames are processed during the
            // 2-second wait.
            mCardScanner.endScanning();
            mCardScanner = null;
            cameraView.stopPreview();
            mDetectedBitmap = newBitmap;
            //Sharpen
            GPUImage gpuImage = new GPUImage(getActivity());
            // A sharpen filter with strength 0.25 is applied to the crop only on this automatic
            // path.
            gpuImage.setFilter(new GPUImageSharpenFilter(0.25f));
            mDetectedBitmap = gpuImage.getBitmapWithFilterApplied(mDetectedBitmap);

            new UIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clears the flag before delivery, so popView and onResume behave normally
                    // again.
                    mFinishDetect = false;
                    cameraPresenter.onTakeBitmap(mDetectedBitmap);
                }
            }, 2000);
        }
    }

    @Override
    public void onClick(View view) {
        // Manual shutter path, used only when autofocus is unsupported: no focus gate and no
        // sharpening, but the same crop and watermark.
        if (cameraView != null) {
            cameraView.takePhoto(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Bitmap bitmap = captureBitmap(data, camera);
                    cameraPresenter.onTakeBitmap(bitmap);
                }
            });
        }
    }


    /**
     * Returns the smaller of the two layout-to-camera ratios so the scaled camera size fits both
     * dimensions; initFrame later divides the guide frame by this value.
     */
    private float getScale(int cameraWidth, int layoutWidth, int cameraHeight, int layoutHeight) {
        float scaleWidth = (float) layoutWidth / (float) cameraWidth;
        float scaleHeight = (float) layoutHeight / (float) cameraHeight;
        return scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
    }
}
