/*
 * Shows a live camera preview next to a reference image and passes each captured frame to the
 * person presenter. Once the camera view reports a successful init, a task posted 100 ms later
 * calls the presenter's init if the fragment is still resumed, and the presenter calls back into
 * initFrame to size the preview. A shutter tap does nothing until that sizing has set a positive
 * scale. Each captured frame is cut or padded to the width of cameraBody, measured in camera
 * pixels, and handed to onTakePhoto.
 */
package com.wellero.android.trueagent.page.camera;

import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyneno.android.tool.camera.CameraManager;
import com.cyneno.android.tool.camera.CameraUtils;
import com.cyneno.android.tool.camera.CameraView;
import com.cyneno.android.tool.os.UIHandler;
import com.cyneno.android.tool.utils.BitmapUtils;
import com.cyneno.android.tool.widget.LazyImageView;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolViewPresenter;
import com.garvora.androidhybridprotocol.mvp.view.impl.ProtocolFragment;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.databinding.CameraPersonLayoutBinding;
import com.wellero.android.trueagent.mvp.view.ICameraPersonView;

public class CameraPersonFragment extends ProtocolFragment implements ICameraPersonView, View.OnClickListener, CameraView.OnCameraViewListener {

    private CameraPersonLayoutBinding mBinding;
    private CameraView mCameraView;
    private CameraPersonPresenter mCameraPresenter;

    /**
     * Camera resolution in screen orientation; width and height are swapped from the reported
     * resolution when the device is in portrait.
     */
    private int mCameraWidth;
    private int mCameraHeight;
    /**
     * View pixels per camera pixel, set by initCameraView; it stays zero until then, which blocks
     * takePicture.
     */
    private float mCameraScale;

    @Override
    protected View onProtocolCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.camera_person_layout, container, false);
        mCameraView = (CameraView) mBinding.getRoot().findViewById(R.id.cameraView);
        mCameraView.setOnCameraViewManager(this);
        mBinding.shutterBtn.setOnClickListener(this);
        return mBinding.getRoot();
    }

    @Override
    protected IProtocolViewPresenter onInitialPresenter() {
        return (mCameraPresenter = new CameraPersonPresenter<CameraPersonFragment>(this));
    }

    @Override
    public void onInitCameraSuccess(CameraManager cameraManager) {
        // The posted task checks isResumed, so a pause within the 100 ms skips presenter init.
        new UIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isResumed()) mCameraPresenter.init();
            }
        }, 100);
    }

    @Override
    public void onInitCameraFailed(String message) {

    }

    @Override
    public void setTitleCamera(String titleCamera) {

    }

    @Override
    public void setWatermark(String watermark) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume resets the preview to MATCH_PARENT, which undoes the explicit size from
        // initCameraView until initFrame runs again.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mCameraView.getLayoutParams();

        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        mCameraView.setLayoutParams(params);

        mCameraView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The preview is stopped and the camera's preview callback cleared before
        // mCameraView.onPause, so frames stop reaching a callback once paused.
        mCameraView.stopPreview();
        Camera camera = mCameraView.getCameraManager().getActiveCamera();
        if (camera != null) {
            camera.setPreviewCallback(null);
        }
        mCameraView.onPause();
    }

    @Override
    public void showPreviewImage(String url) {
        mBinding.previewImage.setUrl(url);
        // The listener is attached before reload, so the freshly loaded bitmap is scaled to the
        // view width rather than shown at its own size.
        mBinding.previewImage.setLazyImageViewListener(new LazyImageView.LazyImageViewListener() {
            @Override
            public void onBitmapLoaded(LazyImageView view, String url, Bitmap bitmap) {
                if (bitmap != null) {
                    int viewWidth = mBinding.previewImage.getWidth();
                    int bitmapWidth = bitmap.getWidth();
                    if (bitmapWidth != viewWidth) {
                        // Uniform scale that fits the view width, for example a 540 px view and a
                        // 1080 px bitmap give 0.5, so the bitmap is redrawn at half size.
                        float scale = viewWidth / (float)bitmapWidth;
                        bitmap = BitmapUtils.rescale(bitmap, scale, scale);
                        mBinding.previewImage.setImageBitmap(bitmap);
                    }
                }
            }
        });
        mBinding.previewImage.reload();
    }

    @Override
    public void initFrame(float ratio) {
        // The ratio argument is not used; sizing follows the height of cameraBody and the camera
        // resolution.
        initCameraView();
    }

    @Override
    public void onClick(View v) {
        takePicture();
    }

    private void takePicture() {
        if (mCameraView != null && mCameraScale > 0) {
            mCameraView.takePhoto(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Bitmap bmp = CameraUtils.convertToJpeg(data, mCameraView, camera);
                    // Dividing the container width by the scale gives its width in camera pixels,
                    // for example a 1200 px body at scale 2 gives a 600 px bitmap. A wider frame
                    // is cut on the right, and a narrower one leaves the rest transparent.
                    Bitmap bitmap = Bitmap.createBitmap((int)(mBinding.cameraBody.getWidth() / mCameraScale), bmp.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    canvas.drawBitmap(bmp, 0, 0, null);
                    // The source frame is recycled once it has been copied; only the new bitmap
                    // goes to the presenter.
                    bmp.recycle();
                    mCameraPresenter.onTakePhoto(bitmap);
                }
            });
        }
    }

    /**
     * Uses measured sizes, so cameraBody must have been laid out before this runs. The preview
     * gets the camera's aspect ratio at the container's full height, and the method returns the
     * resulting scale.
     */
    private float initCameraView() {
        View cameraBody = mBinding.cameraBody;
        CameraManager cameraManager = mCameraView.getCameraManager();
        ViewGroup.LayoutParams params = mCameraView.getLayoutParams();
        Point p = cameraManager.getCameraConfigurationManager().getCameraResolution();
        int width = cameraBody.getMeasuredWidth();
        int height = cameraBody.getMeasuredHeight();

        mCameraWidth = p.x;
        mCameraHeight = p.y;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCameraWidth = p.y;
            mCameraHeight = p.x;
        }

        // Scale comes from height alone, for example a 1080 px body and 720 px camera height give
        // 1.5, so a 1280x720 resolution becomes a 1920x1080 preview that may be wider than the
        // container.
        float ch = (float) height / mCameraHeight;

        mCameraScale = ch;

        params.width = (int) (mCameraWidth * ch);
        params.height = (int) (mCameraHeight * ch);

        mCameraView.setLayoutParams(params);
        return mCameraScale;
    }
}
