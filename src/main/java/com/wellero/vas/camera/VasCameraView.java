/*
 * Camera widget that layers a Fotoapparat CameraView, its FocusView and a CameraOverlayView, and
 * feeds each preview frame to the overlay. Construction builds the views first, then back and
 * front camera descriptors that share one frame processor, and then builds Fotoapparat for the
 * back camera. The processor skips frames until it has fetched the picture resolution from the
 * current camera parameters. After that it computes the frame's rotation in quarter turns and
 * passes a BaseProcessFrame to CameraOverlayView, which runs the registered vision processors and
 * requests a redraw. start and stop pass through to Fotoapparat, and processor and overlay
 * registration passes through to the overlay view.
 */
package com.wellero.vas.camera;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.wellero.vas.camera.graphic.CameraOverlayView;
import com.wellero.vas.camera.graphic.GraphicOverlay;
import com.wellero.vas.camera.oservableresult.VasPhotoResult;
import com.wellero.vas.camera.process.BaseProcessFrame;
import com.wellero.vas.camera.process.IVisionProcessor;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.characteristic.LensPosition;
import io.fotoapparat.concurrent.CameraExecutor;
import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.log.LoggersKt;
import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.preview.Frame;
import io.fotoapparat.preview.FrameProcessor;
import io.fotoapparat.selector.FlashSelectorsKt;
import io.fotoapparat.selector.LensPositionSelectorsKt;
import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.functions.Function1;

public class VasCameraView extends FrameLayout {
    /**
     * Camera view - main view for action
     */
    private CameraView mCameraView;
    /**
     * Focus view - Contain focus circle, effect
     */
    private FocusView mFocusView;
    /**
     * Apart from actions focusing, taking picture or other events etc.
     * Put all graphics in here.
     */
    private CameraOverlayView mCameraOverlayView;
    /**
     * Fotoapparat library implemnetion
     */
    private Fotoapparat mFotoapparat;
    /**
     * Active camera - Camera facing
     */
    private Camera mActiveCamera;
    /**
     * Back camera - Camera facing
     */
    private Camera mBackCamera;
    /**
     * Front camera - Camera facing
     */
    private Camera mFrontCamera;
    /**
     * camera frame process handler
     */
    private FrameProcessor MAIN_FRAME_PROCESSOR = new FrameProcessor() {
        /**
         * picture resolution config
         */
        private volatile int mPictureWidth = -1;
        // Both stay -1 until a getCurrentParameters callback stores the picture size; volatile so
        // a value written in that callback is visible to the thread calling process.
        private volatile int mPictureHeight = -1;
        private boolean mGettingPictureResolution;

        @Override
        public void process(Frame frame) {
            // While the width is -1 the frame is skipped and the parameters are requested again,
            // so each frame seen before the first answer issues its own request.
            if (mPictureWidth == -1) {
                if (!mGettingPictureResolution) {
                    mGettingPictureResolution = true;
                }
                mFotoapparat.getCurrentParameters().whenDone(result -> {
                    Resolution r = result.getPictureResolution();
                    mPictureHeight = r.height;
                    mPictureWidth = r.width;
                    mGettingPictureResolution = false;
                });
            } else {
                // Maps the display rotation to degrees; an unexpected value leaves degrees at 0.
                Context context = getContext();
                // Without a context the window service can't be reached, so the frame is dropped.
                if (context != null) {
                    int degrees = 0;
                    int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                            .getDefaultDisplay().getRotation();
                    switch (rotation) {
                        case Surface.ROTATION_0:
                            degrees = 0;
                            break;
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

                    android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
                    // getCameraInfo takes a camera id, so the id whose facing matches is looked up.
                    for (int i = 0; i < android.hardware.Camera.getNumberOfCameras(); i++) {
                        android.hardware.Camera.getCameraInfo(i, cameraInfo);
                        if (cameraInfo.facing == mActiveCamera.facing) break;
                    }
                    // If no camera id matches, cameraInfo keeps the last id's values. Front
                    // sensors add the display rotation and back sensors subtract it, wrapped into
                    // 0 to 359: a back sensor at 90 with the display at ROTATION_90 gives (90 - 90
                    // + 360) % 360 = 0, and a front sensor at 270 with the display at 0 gives 270.
                    if (cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        rotation = (cameraInfo.orientation + degrees) % 360;
                    } else { // back-facing
                        rotation = (cameraInfo.orientation - degrees + 360) % 360;
                    }

                    // Degrees become quarter turns 0 to 3, so 270 becomes 3; CameraOverlayView
                    // treats 1 and 3 as portrait and swaps width and height.
                    rotation = rotation / 90;

                    // Preview size and picture size travel separately; the picture size is set by
                    // now because this branch only runs once the -1 branch has filled it.
                    BaseProcessFrame f = new BaseProcessFrame()
                            .setImage(frame.getImage())
                            .setFacing(mActiveCamera.facing)
                            .setRotation(rotation)
                            .setWidth(frame.getSize().width)
                            .setHeight(frame.getSize().height)
                            .setPictureWidth(mPictureWidth)
                            .setPictureHeight(mPictureHeight);

                    // The vision processors run inside this call, on whichever thread delivers
                    // frames; postInvalidate queues the redraw so onDraw runs later on the UI
                    // thread.
                    mCameraOverlayView.process(f);
                    mCameraOverlayView.postInvalidate();
                }
            }
        }

    };

    /**
     * Each constructor, whether used from code or by XML inflation, ends in init, so the view is
     * built the same way in every case.
     */
    public VasCameraView(@NonNull Context context) {
        super(context);
        init();
    }

    public VasCameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VasCameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VasCameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Field initializers, the frame processor among them, have already run when a constructor
     * reaches here, so initActiveCamera can pass it to both configurations. The views must exist
     * before initCamera hands mCameraView and mFocusView to Fotoapparat.
     */
    private void init() {
        initView();
        initCamera();
    }

    /**
     * The focus view and the overlay are children of the CameraView, not of this layout; the
     * overlay is added last, so it draws above the focus view, and all three fill their parent.
     */
    private void initView() {
        Context context = getContext();
        mCameraView = new CameraView(context);
        mFocusView = new FocusView(context);
        mCameraOverlayView = new CameraOverlayView(context);

        mCameraView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFocusView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mCameraOverlayView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mCameraView.addView(mFocusView);
        mCameraView.addView(mCameraOverlayView);
        addView(mCameraView);
    }

    /**
     * initActiveCamera has to run first because the constructor reads mActiveCamera's lens
     * selector and configuration. Camera errors go to a callback that does nothing with them; the
     * preview is scaled CenterInside and the library logs to logcat.
     */
    private void initCamera() {
        initActiveCamera();
        mFotoapparat = new Fotoapparat(
                getContext(),
                mCameraView,
                mFocusView,
                mActiveCamera.lensPosition,
                ScaleType.CenterInside,
                mActiveCamera.cameraConfiguration,
                e -> null,
                new CameraExecutor(),
                LoggersKt.logcat()
        );
    }

    /**
     * Facing values are the CameraInfo constants, so the frame processor can compare them with
     * getCameraInfo results; the back camera is made active.
     */
    private void initActiveCamera() {
        mBackCamera = new Camera(
                android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK,
                LensPositionSelectorsKt.back(),
                new CameraConfiguration.Builder().frameProcessor(MAIN_FRAME_PROCESSOR).build()
        );
        mFrontCamera = new Camera(
                android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT,
                LensPositionSelectorsKt.front(),
                new CameraConfiguration.Builder().frameProcessor(MAIN_FRAME_PROCESSOR).build()
        );

        mActiveCamera = mBackCamera;
    }

    /**
     * Does nothing if Fotoapparat was never built; otherwise starts the camera and, with it, frame
     * delivery.
     */
    public void start() {
        if (mFotoapparat != null)
            mFotoapparat.start();
    }

    /**
     * Each registered vision processor is stopped before the camera is; processors stay
     * registered, so a later start feeds them again.
     */
    public void stop() {
        if (mCameraOverlayView != null)
            mCameraOverlayView.stop();

        if (mFotoapparat != null)
            mFotoapparat.stop();
    }

    /**
     * Capture and wrapping of the result are left to VasPhotoResult, given this view's context and
     * camera.
     */
    @NonNull
    public VasPhotoResult takePicture() {
        return VasPhotoResult.Companion.create(getContext(), mFotoapparat);
    }

    /**
     * Off becomes Torch and every other flash mode becomes Off. The parameter lookup starts from
     * an io-scheduler subscription, and the callback receives the newly applied mode once, on the
     * main thread, after updateConfiguration has been called.
     */
    public void toggleFlash(Consumer<Flash> callback) {
        Observable.create((ObservableEmitter<Flash> emitter) -> mFotoapparat.getCurrentParameters()
                .whenDone(p -> {
                    UpdateConfiguration.Builder configBuilder = new UpdateConfiguration.Builder();
                    Flash positiveFlashOption;
                    if (p.getFlashMode().equals(Flash.Off.INSTANCE)) {
                        configBuilder.flash(FlashSelectorsKt.torch());
                        positiveFlashOption = Flash.Torch.INSTANCE;
                    } else {
                        configBuilder.flash(FlashSelectorsKt.off());
                        positiveFlashOption = Flash.Off.INSTANCE;
                    }
                    mFotoapparat.updateConfiguration(configBuilder.build());
                    emitter.onNext(positiveFlashOption);
                    emitter.onComplete();
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * CameraOverlayView ignores a processor that is already registered; otherwise the overlay also
     * joins its draw list.
     */
    public void addProcessor(@NonNull IVisionProcessor visionProcessor,
                             @NonNull GraphicOverlay graphicOverlay) {
        mCameraOverlayView.addProcessor(visionProcessor, graphicOverlay);
    }

    /**
     * Returns the overlay that was paired with the processor, or null when the processor wasn't
     * registered.
     */
    public GraphicOverlay removeProcessor(@NonNull IVisionProcessor visionProcessor) {
        return mCameraOverlayView.removeProcessor(visionProcessor);
    }

    public void addGraphicOverlay(@NonNull GraphicOverlay graphicOverlay) {
        mCameraOverlayView.addGraphicOverlay(graphicOverlay);
    }

    public void removeGraphicOverlay(@NonNull GraphicOverlay graphicOverlay) {
        mCameraOverlayView.removeGraphicOverlay(graphicOverlay);
    }

    public CameraOverlayView getCameraOverlayView() {
        return mCameraOverlayView;
    }

    /**
     * Groups a CameraInfo facing constant, used by the frame processor to find the matching camera
     * id, with the Fotoapparat lens selector and configuration used to build the camera.
     */
    class Camera {
        Camera(int facing,
               Function1<Iterable<? extends LensPosition>, LensPosition> position,
               CameraConfiguration configuration) {
            this.facing = facing;
            this.lensPosition = position;
            this.cameraConfiguration = configuration;
        }

        public int facing;
        public Function1<Iterable<? extends LensPosition>, LensPosition> lensPosition;
        public CameraConfiguration cameraConfiguration;
    }
}
