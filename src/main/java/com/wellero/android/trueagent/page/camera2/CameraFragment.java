/*
 * Runs a landscape camera screen: it inflates a layout holding a CameraView, an overlay, a shutter
 * button and a flash button, and hands decisions to a CameraPresenter that a subclass supplies.
 * When the camera reports it is ready, init runs after a 100 ms delay. It reads the preview size
 * and flash support, fits the camera layout to the measured space, and only then starts the
 * presenter and forwards every preview frame to it. The shutter goes to the presenter, which calls
 * back takePicture. The captured frame becomes a Bitmap and returns to the presenter. The
 * presenter reads mCameraSize, mPreviewSize and mScale through the ICameraView getters, so those
 * fields are the state the two classes share.
 */
package com.wellero.android.trueagent.page.camera2;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.camera.AutoFocusManager;
import com.cyneno.android.tool.camera.CameraManager;
import com.cyneno.android.tool.camera.CameraSetting;
import com.cyneno.android.tool.camera.CameraUtils;
import com.cyneno.android.tool.camera.CameraView;
import com.cyneno.android.tool.os.UIHandler;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolViewPresenter;
import com.garvora.androidhybridprotocol.mvp.view.impl.ProtocolFragment;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.page.camera2.overlay.CameraOverlay;
import com.wellero.android.trueagent.page.camera2.overlay.ICameraOverlay;

import java.util.Collection;

public abstract class CameraFragment extends ProtocolFragment implements ICameraView, CameraView.OnCameraViewListener, View.OnClickListener {

    /**
     * Pixel size that initCameraView gives the camera layout. getCameraSize returns this same
     * object, so a caller holding it sees later updates.
     */
    private Point mCameraSize = new Point();
    /**
     * Preview frame size copied from the camera parameters in init; it stays 0x0 until then.
     */
    private Point mPreviewSize = new Point();

    private CameraView mCameraView;
    private View mShutterLayout;
    private ImageButton mFlashButton;
    private ImageButton mShutterButton;
    /**
     * Factor from camera resolution to on-screen layout pixels, set by init; it is 0 before init
     * runs.
     */
    private float mScale;
    private ViewGroup mCameraLayout;
    private ICameraOverlay mCameraOverlay;
    /**
     * Set at the end of init; onPause detaches the preview callback and stops the preview only
     * when it is true.
     */
    private boolean mFinishInit = false;
    /**
     * Flash mode used as "on"; FLASH_MODE_OFF here means the camera offers no usable flash, and
     * init replaces it with torch when supported.
     */
    private String mFlashMode = Camera.Parameters.FLASH_MODE_OFF;
    /**
     * The first onResume resumes camera and presenter at once; every later one defers them by 500
     * ms.
     */
    private boolean mIsFirst = true;
    private CameraPresenter mCameraPresenter;
    /**
     * Each posted runnable runs only while it is still the value of its field, so clearing the
     * field (onPause) or posting a newer one cancels the older runnable.
     */
    private Runnable mResumeTask;
    private Runnable mInitTask;

    @Nullable
    @Override
    public View onProtocolCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Creates the CameraSetting singleton from the activity if none exists yet, before any
        // camera view is inflated.
        if (CameraSetting.getInstance() == null) {
            CameraSetting.newInstance(getActivity());
        }

        View lRootView = inflater.inflate(R.layout.camera_fragment_2, container, false);

        mCameraLayout = (ViewGroup) lRootView.findViewById(R.id.camera_fragment_2_relativelayout_body);
        mShutterLayout = lRootView.findViewById(R.id.camera_fragment_2_shutter_layout);

        mCameraView = (CameraView) lRootView.findViewById(R.id.camera_fragment_2_cameraview);
        mCameraOverlay = initCameraOverlay(mCameraLayout);

        mShutterButton = (ImageButton) lRootView.findViewById(R.id.camera_fragment_2_btn_shutter);
        mFlashButton = (ImageButton) lRootView.findViewById(R.id.camera_fragment_2_btn_flash);
        // Kept hidden until init finds a supported flash mode.
        mFlashButton.setVisibility(View.GONE);

        // Caps preview size at 1920 * 750 = 1,440,000 pixels when the configuration manager
        // chooses a preview resolution.
        mCameraView.getCameraManager().getCameraConfigurationManager().setMaxPreviewPixels(1920 * 750);

        mShutterButton.setOnClickListener(this);
        mFlashButton.setOnClickListener(this);

        // Registers this fragment for the camera view's callbacks, which is how
        // onInitCameraSuccess and onInitCameraFailed get called.
        mCameraView.setOnCameraViewManager(this);

        return lRootView;
    }

    /**
     * Default overlay is a CameraOverlay added to the camera layout. An override must return an
     * object that is also a View, because of the cast here and in addView.
     */
    protected ICameraOverlay initCameraOverlay(ViewGroup cameraLayout) {
        ICameraOverlay lCameraOverlay = new CameraOverlay(getContext());
        cameraLayout.addView((View) lCameraOverlay);
        return lCameraOverlay;
    }

    protected abstract CameraPresenter onInitCameraPresenter();

    @Override
    protected final IProtocolViewPresenter onInitialPresenter() {
        mCameraPresenter = onInitCameraPresenter();
        return mCameraPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup.LayoutParams lLayoutParams;
        // Resets layout and camera view to fill their parent, undoing the fixed size
        // initCameraView set earlier, so the next init measures the full space.
        lLayoutParams = mCameraLayout.getLayoutParams();
        lLayoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
        lLayoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
        mCameraLayout.setLayoutParams(lLayoutParams);

        lLayoutParams = mCameraView.getLayoutParams();
        lLayoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
        lLayoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
        mCameraView.setLayoutParams(lLayoutParams);

        if (mIsFirst) {
            mIsFirst = false;
            mCameraView.onResume();
            mCameraPresenter.onResume();
        } else {
            UIHandler lUiHandler = new UIHandler();
            mResumeTask = new Runnable() {
                @Override
                public void run() {
                    // Stale check: returns if onPause cleared this task or a newer resume replaced
                    // it.
                    if (mResumeTask != this) {
                        return;
                    }
                    mResumeTask = null;
                    mCameraView.onResume();
                    mCameraPresenter.onResume();
                }
            };
            lUiHandler.postDelayed(mResumeTask, 500);
        }
    }

    @Override
    public void onPause() {
        // Clearing both tokens makes any still-posted resume or init runnable return without
        // acting.
        mResumeTask = null;
        mInitTask = null;
        // The preview callback and preview are only in place after init, so they are torn down
        // only in that case.
        if (mFinishInit) {
            Camera lCamera = mCameraView.getCameraManager().getActiveCamera();
            if (lCamera != null) {
                lCamera.setPreviewCallback(null);
            }
            mCameraView.stopPreview();
        }
        mCameraView.onPause();
        mCameraPresenter.onPause();
        super.onPause();
    }

    @Override
    public int getOffset() {
        // Reserved width is twice the flash button's measured width. If the button was never laid
        // out (width 0), it is measured with at most 1000 px per axis first. For example, a 60 px
        // button gives 120.
        int lMeasuredWidth = mFlashButton.getMeasuredWidth();
        if (lMeasuredWidth <= 0) {
            mFlashButton.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
            lMeasuredWidth = mFlashButton.getMeasuredWidth();
        }
        return lMeasuredWidth * 2;
    }

    @Override
    public void takePicture() {
        // The frame arrives as raw preview data and is routed through onGetFrame.
        mCameraView.takePhoto(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] bytes, Camera camera) {
                onGetFrame(bytes, camera);
            }
        });
    }

    @Override
    public Bitmap getBitmapFromData(byte[] data, Camera camera) {
        return CameraUtils.convertToJpeg(data, mCameraView, camera);
    }

    /**
     * Converts the frame and hands the Bitmap to the presenter, which crops it and then recycles
     * it.
     */
    protected void onGetFrame(byte[] data, Camera camera) {
        Bitmap lBitmap = getBitmapFromData(data, camera);
        mCameraPresenter.onGetPicture(lBitmap);
    }

    @Override
    public void setTitleCamera(String title) {
        mCameraOverlay.setTitle(title);
        mCameraOverlay.invalidate();
    }

    @Override
    public void setGuideWithRotation(int guideWidth, int guideHeight, int rotation) {
        // Sets overlay rotation and guide frame before a single invalidate, so the next draw uses
        // both.
        mCameraOverlay.setRotation(rotation);
        mCameraOverlay.setFrame(guideWidth, guideHeight);
        mCameraOverlay.invalidate();

        rotateButton(mShutterButton, rotation);
        rotateButton(mFlashButton, rotation);
    }

    /**
     * Rotates the icon about its drawable's centre, for example pivot 24,24 for 48x48 bounds. A
     * fresh Matrix each call makes the angle absolute, not cumulative.
     */
    private void rotateButton(ImageButton button, int degress) {
        Rect bounds = button.getDrawable().getBounds();
        Matrix matrix = new Matrix();
        // setImageMatrix has effect only with ScaleType.MATRIX.
        button.setScaleType(ImageView.ScaleType.MATRIX);   //required
        matrix.postRotate(degress, bounds.width() / 2, bounds.height() / 2);
        button.setImageMatrix(matrix);
    }

    @Override
    public Point getCameraSize() {
        return mCameraSize;
    }

    @Override
    public Point getPreviewSize() {
        return mPreviewSize;
    }

    @Override
    public void hideShutter() {
        mShutterLayout.setVisibility(View.GONE);
    }

    @Override
    public float getViewScale() {
        return mScale;
    }

    @Override
    public void onInitCameraFailed(String message) {
        // Failure is only logged; init never runs, so mFinishInit stays false.
        Log.e("onInitCameraFailed = " + message);
    }

    @Override
    public void onInitCameraSuccess(CameraManager cameraManager) {
        // Defers init by 100 ms through a cancellable token. init reads the manager from
        // mCameraView, not from the argument.
        UIHandler lUiHandler = new UIHandler();
        mInitTask = new Runnable() {
            @Override
            public void run() {
                if (mInitTask != this) {
                    return;
                }
                mInitTask = null;
                init();
            }
        };
        lUiHandler.postDelayed(mInitTask, 100);
    }

    /**
     * Must run after the camera is open and the layout measured. The order matters: sizes and
     * mScale are set before mCameraPresenter.init, because that call immediately triggers
     * onRotationChange, which reads getCameraSize.
     */
    private void init() {
        CameraManager lCameraManager = mCameraView.getCameraManager();
        Camera.Parameters lCurrentParameters = lCameraManager.getActiveCamera().getParameters();
        Camera.Size lPreviewSize = lCurrentParameters.getPreviewSize();
        // Torch is the only desired mode, so flash "on" means continuous torch light. Without
        // torch support the mode stays OFF and the button stays hidden.
        mFlashMode = findSettableTouchMode(lCurrentParameters.getSupportedFlashModes(), Camera.Parameters.FLASH_MODE_TORCH);

        // Uses the app's own CameraUtils helper, not the imported camera-library CameraUtils.
        boolean lIsAutoFocusSupport = com.wellero.android.trueagent.utils.CameraUtils.isSupportAutoFocus(getContext());
        boolean lIsFlashSupport = isSupportFlashMode();

        if (lIsAutoFocusSupport) {
            lCameraManager.registerAutoFocusListener(new AutoFocusManager.OnAutoFocusListener() {
                @Override
                public void onStartAutoFocus(PointF point) {
                    mCameraPresenter.onStartAutoFocus();
                }

                @Override
                public void onAutoFocus(boolean success) {
                    mCameraPresenter.onAutoFocus(success);
                }
            });
        }

        if (!lIsFlashSupport) {
            mFlashButton.setVisibility(View.GONE);
        } else {
            mFlashButton.setVisibility(View.VISIBLE);
        }
        mScale = initCameraView();
        mPreviewSize.x = lPreviewSize.width;
        mPreviewSize.y = lPreviewSize.height;
        mCameraPresenter.init();
        // Set before installing the preview callback, so onPause knows there is a callback to
        // remove.
        mFinishInit = true;
        mCameraView.getCameraManager().getActiveCamera().setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                mCameraPresenter.onPreviewFrame(data, camera);
            }
        });
    }

    /**
     * Returns null when there is no camera manager or no active camera.
     */
    private Camera.Parameters getCurrentParameters() {
        CameraManager lCameraManager = mCameraView.getCameraManager();
        if (lCameraManager != null) {
            Camera lCamera = lCameraManager.getActiveCamera();
            if (lCamera != null) {
                return lCamera.getParameters();
            }
        }
        return null;
    }

    private boolean isSupportFlashMode() {
        return !Camera.Parameters.FLASH_MODE_OFF.equals(mFlashMode);
    }

    /**
     * Flash counts as on only when the camera's current mode equals mFlashMode. Missing parameters
     * give a null mode, and equals returns false.
     */
    private boolean isFlashOn() {
        if (isSupportFlashMode()) {
            Camera.Parameters lCurrentParameters = getCurrentParameters();
            String lFlashMode = null;
            if (lCurrentParameters != null) {
                lFlashMode = lCurrentParameters.getFlashMode();
            }
            return mFlashMode.equals(lFlashMode);
        }
        return false;
    }

    /**
     * Flips between OFF and mFlashMode, swaps the icon, and writes the parameters back to the
     * camera. It does nothing when flash is unsupported or no camera is active.
     */
    private void toggleFlash() {
        if (isSupportFlashMode()) {
            Camera.Parameters lCurrentParameters = getCurrentParameters();
            if (lCurrentParameters != null) {
                if (isFlashOn()) {
                    lCurrentParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    mFlashButton.setImageResource(R.drawable.ico_flash);
                } else {
                    lCurrentParameters.setFlashMode(mFlashMode);
                    mFlashButton.setImageResource(R.drawable.ico_flash_open);
                }

                CameraManager lCameraManager = mCameraView.getCameraManager();
                lCameraManager.getActiveCamera().setParameters(lCurrentParameters);
            }
        }
    }

    /**
     * Returns the first desired mode present in supportedModes, in the given order. A null list or
     * null array yields FLASH_MODE_OFF. For example, supported [off, torch] with desired torch
     * gives torch.
     */
    private String findSettableTouchMode(Collection<String> supportedModes, String... desiredModes) {
        if (supportedModes != null && desiredModes != null) {
            for (String desiredMode : desiredModes) {
                if (supportedModes.contains(desiredMode)) {
                    return desiredMode;
                }
            }
        }
        return Camera.Parameters.FLASH_MODE_OFF;
    }

    /**
     * Resizes the camera layout to the largest box with the camera resolution's aspect ratio that
     * fits its measured size, and records that size in mCameraSize. Width and height of the
     * resolution swap in portrait. For example, a 2000x900 layout with 1600x900 resolution gives
     * ratios 1.25 and 1.0, so the scale is 1.0 and the size 1600x900.
     */
    private float initCameraView() {
        CameraManager lCameraManager = mCameraView.getCameraManager();
        ViewGroup.LayoutParams lLayoutParams = mCameraLayout.getLayoutParams();
        Point lCameraResolution = lCameraManager.getCameraConfigurationManager().getCameraResolution();
        int lWidth = mCameraLayout.getMeasuredWidth();
        int lHeight = mCameraLayout.getMeasuredHeight();
        int lResolutionWidth = lCameraResolution.x;
        int lResolutionHeight = lCameraResolution.y;

        Resources lResources = getContext().getResources();
        int lOrientation = lResources.getConfiguration().orientation;
        if (lOrientation == Configuration.ORIENTATION_PORTRAIT) {
            lResolutionWidth = lCameraResolution.y;
            lResolutionHeight = lCameraResolution.x;
        }

        float lScale = getScale(lResolutionWidth, lWidth, lResolutionHeight, lHeight);
        // Casts truncate toward zero, so the new size never exceeds the measured layout.
        int lNewWidth = (int) (lResolutionWidth * lScale);
        int lNewHeight = (int) (lResolutionHeight * lScale);

        lLayoutParams.width = lNewWidth;
        lLayoutParams.height = lNewHeight;

        mCameraSize.x = lNewWidth;
        mCameraSize.y = lNewHeight;
        mCameraLayout.setLayoutParams(lLayoutParams);

        return lScale;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mShutterButton)) {
            mCameraPresenter.onTakePicture();
        } else if (v.equals(mFlashButton)) {
            toggleFlash();
        }
    }

    /**
     * Takes the smaller of the width and height ratios, so the scaled picture fits both
     * dimensions.
     */
    private float getScale(int pPictureWidth, int pWidth, int pPictureHeight, int pHeight) {
        float lPictureRatio = (float) pWidth / pPictureWidth;
        float lHeightRatio = (float) pHeight / pPictureHeight;
        return lPictureRatio < lHeightRatio ? lPictureRatio : lHeightRatio;
    }
}
