/*
 * Camera capture screen driven by CameraPresenter. After the camera view reports a successful
 * init, a 100 ms delayed task calls the presenter's init, but only while the fragment is still
 * resumed. initFrame fits the preview view inside the body layout, stores the frame ratio in
 * mRatio and sizes a centred guide frame to that ratio. The shutter grabs one preview frame and
 * crops the same proportional frame from its centre. It then adds the watermark text view's
 * current text and hands the bitmap to the presenter, so the crop relies on mRatio having been set
 * by initFrame.
 */
package com.wellero.android.trueagent.page.camera;

import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.camera.CameraManager;
import com.cyneno.android.tool.camera.CameraUtils;
import com.cyneno.android.tool.camera.CameraView;
import com.cyneno.android.tool.os.UIHandler;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolViewPresenter;
import com.garvora.androidhybridprotocol.mvp.view.impl.ProtocolFragment;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.databinding.CameraFragmentBinding;
import com.wellero.android.trueagent.mvp.view.ICameraView;
import com.wellero.android.trueagent.utils.BitmapUtil;

public class CameraFragment extends ProtocolFragment implements ICameraView, CameraView.OnCameraViewListener {
    /**
     * Inflated in onProtocolCreateView; every view accessor below reads through it.
     */
    private CameraFragmentBinding mBinding;
    private CameraPresenter cameraPresenter;
    /**
     * Frame width divided by height, set in initFrame; used both for the on-screen guide frame and
     * for the crop of captured frames.
     */
    private float mRatio;
    private CameraView cameraView;
    /**
     * The guide frame and the crop take at most 70% of each dimension before the ratio narrows one
     * of them.
     */
    private static final float OFFSET_RATIO = 0.7f;
    /**
     * Body layout whose measured size bounds the scaled preview view.
     */
    private View mCameraBodyLayout;


    @Override
    protected IProtocolViewPresenter onInitialPresenter() {
        cameraPresenter = new CameraPresenter(this);
        return cameraPresenter;
    }

    @Override
    protected View onProtocolCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.camera_fragment, container, false);
        View root = mBinding.getRoot();
        cameraView = (CameraView) root.findViewById(R.id.camera_fragment_cameraview);
        mCameraBodyLayout = mBinding.cameraFragmentRelativelayoutBody;
        // Registers this fragment for onInitCameraSuccess and onInitCameraFailed.
        cameraView.setOnCameraViewManager(this);
        mBinding.cameraFragmentBtnShutter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTakePhotoCLick(view);
            }
        });
        return root;
    }

    private void onTakePhotoCLick(View view) {
        if (cameraView != null) {
            cameraView.takePhoto(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Bitmap bitmap = CameraUtils.convertToJpeg(data, cameraView, camera);
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    // Example with a 1280x720 bitmap and mRatio 1.6: frameWidth 896 and
                    // frameHeight 504; autoHeight 560 is over 504, so frameWidth becomes 806 and
                    // the crop is 806x504.
                    int frameWidth = (int) (w * OFFSET_RATIO);
                    int frameHeight = (int) (h * OFFSET_RATIO);
                    int autoHeight = (int) (frameWidth / mRatio);
                    if (autoHeight > frameHeight) {
                        frameWidth = (int) (frameHeight * mRatio);
                    } else {
                        frameHeight = autoHeight;
                    }
                    // The crop is centred; in the example above it starts at x 640-403=237 and y
                    // 360-252=108.
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - frameWidth / 2,
                            bitmap.getHeight() / 2 - frameHeight / 2, frameWidth, frameHeight);
                    // The full-size source is recycled once the crop exists, since only the crop
                    // is used afterwards.
                    bitmap.recycle();
                    // The watermark is taken from the text view's current text, so it matches what
                    // setWatermark last set.
                    newBitmap = BitmapUtil.addWatermark(newBitmap, mBinding.cameraFragmentTxtWatermark.getText().toString(), 14);
                    cameraPresenter.onTakeBitmap(newBitmap);
                }
            });
        }
    }

    @Override
    public void setWatermark(String watermark) {
        // A null or empty watermark hides the text view instead of showing blank text.
        if (watermark == null || watermark.length() == 0) {
            mBinding.cameraFragmentTxtWatermark.setVisibility(View.GONE);
        } else {
            mBinding.cameraFragmentTxtWatermark.setText(watermark);
            mBinding.cameraFragmentTxtWatermark.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitleCamera(String strTitle) {
        if (strTitle == null || strTitle.length() == 0) {
            mBinding.cameraFragmentTxtTitle.setVisibility(View.GONE);
        } else {
            // The title is parsed as HTML, so markup in it is rendered.
            mBinding.cameraFragmentTxtTitle.setText(Html.fromHtml(strTitle));
            mBinding.cameraFragmentTxtTitle.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Swaps the camera resolution's x and y in portrait so they line up with the screen axes. It
     * then scales by the smaller fit so the view keeps the camera's aspect ratio inside the
     * measured body layout. Example: 1920x1080 in portrait becomes 1080x1920; with a 1080x1700
     * body the scales are 1.0 and 0.885, so the view becomes 956x1700.
     */
    private void initCameraView() {
        CameraManager cameraManager = cameraView.getCameraManager();
        final ViewGroup.LayoutParams lp = cameraView.getLayoutParams();
        Point point = cameraManager.getCameraConfigurationManager().getCameraResolution();
        int layoutWidth = mCameraBodyLayout.getMeasuredWidth();
        int layoutHeight = mCameraBodyLayout.getMeasuredHeight();
        int cameraWidth, cameraHeight;
        cameraWidth = point.x;
        cameraHeight = point.y;
        Configuration configuration = getContext().getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            cameraWidth = point.y;
            cameraHeight = point.x;
        }

        float scale = getScale(cameraWidth, layoutWidth, cameraHeight, layoutHeight);
        lp.width = (int) (cameraWidth * scale);
        lp.height = (int) (cameraHeight * scale);
        cameraView.setLayoutParams(lp);
    }

    @Override
    public void initFrame(float ratio) {
        mRatio = ratio;
        initCameraView();
        ViewGroup.LayoutParams lp = cameraView.getLayoutParams();

        initFrame(lp.width, lp.height, ratio);

    }


    /**
     * Same fit as the capture crop, but in view pixels. Example: a 956x1700 view with ratio 1.6
     * gives w 669 and h 1190; autoHeight 418 fits under h, so the frame is 669x418.
     */
    private void initFrame(int cameraWidth, int cameraHeight, float ratio) {
        int w = (int) (cameraWidth * OFFSET_RATIO);//panelView width
        int h = (int) (cameraHeight * OFFSET_RATIO);//panelView height
        int autoHeight = (int) (w / ratio);
        RelativeLayout.LayoutParams lp;
        if (autoHeight > h) {
            lp = (RelativeLayout.LayoutParams) mBinding.cameraFragmentCameraFrameLayout.getLayoutParams();
            lp.width = (int) (h * ratio);
            lp.height = h;
            mBinding.cameraFragmentCameraFrameLayout.setLayoutParams(lp);
        } else {
            lp = (RelativeLayout.LayoutParams) mBinding.cameraFragmentCameraFrameLayout.getLayoutParams();
            lp.width = w;
            lp.height = autoHeight;
            mBinding.cameraFragmentCameraFrameLayout.setLayoutParams(lp);
        }
    }

    /**
     * Uses a fixed 10:16 proportion instead of a passed ratio. Example: for 1000x500, width
     * becomes 625, which exceeds 500, so the else branch sets the frame to 1000x500.
     */
    private void initFrame2(int cameraWidth, int cameraHeight) {
        int[] ratios = new int[]{10, 16};
        Log.e("initFrame : cameraView.getWidth() = " + cameraView.getWidth() + ", cameraView.getHeight() = " + cameraView.getHeight());
        int width = ratios[0] * cameraWidth / ratios[1];
        RelativeLayout.LayoutParams layoutParams;
        if (width <= cameraHeight) {
            layoutParams = (RelativeLayout.LayoutParams) mBinding.cameraFragmentCameraFrameLayout.getLayoutParams();
            layoutParams.width = cameraWidth;
            layoutParams.height = width;
            mBinding.cameraFragmentCameraFrameLayout.setLayoutParams(layoutParams);
        } else {
            int height = width * ratios[1] / ratios[0];
            layoutParams = (RelativeLayout.LayoutParams) mBinding.cameraFragmentCameraFrameLayout.getLayoutParams();
            layoutParams.width = height;
            layoutParams.height = cameraHeight;
            mBinding.cameraFragmentCameraFrameLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.onResume();
        // INVISIBLE keeps the watermark view's space and text while hiding it; the shutter path
        // still reads its text.
        mBinding.cameraFragmentTxtWatermark.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraView.onPause();
    }

    @Override
    public void onInitCameraFailed(String s) {

    }

    @Override
    public void onInitCameraSuccess(CameraManager cM) {
        // The 100 ms delay and the isResumed check keep the presenter's init from running if the
        // fragment was paused meanwhile.
        new UIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isResumed()) cameraPresenter.init();
            }
        }, 100);
    }

    /**
     * Picks the smaller of the two layout-to-camera ratios, so the scaled camera size fits in both
     * dimensions.
     */
    private float getScale(int cameraWidth, int layoutWidth, int cameraHeight, int layoutHeight) {
        float scaleWidth = (float) layoutWidth / (float) cameraWidth;
        float scaleHeight = (float) layoutHeight / (float) cameraHeight;
        return scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
    }
}
