/*
 * Runs a camera screen that finds barcodes or QR codes and returns what it read to the calling
 * activity through setResult. Intent extras pick the mode in onCreate. Single mode is used when
 * isMuti is off or the BARCODE_INPUT list is null or empty. In that mode this activity is
 * registered as the detector listener, so onObjectDetected returns the first barcode that lies
 * inside the on-screen border and crosses its center line, and can save a cropped frame to
 * SAVE_PATH. Multi mode lets the user freeze the preview, tap each detected barcode and pick which
 * expected name it fills; BarcodeMutiObject holds the name-to-value map that onAgreeBarcode
 * returns as JSON. The CameraSource built in createCameraSource is started in onResume, stopped in
 * onPause and released through the preview in onDestroy.
 */
package com.wellero.android.pacpre.barcodemutitrack;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.wellero.android.pacpre.barcodemutitrack.adapter.BarcodeNameAdapter;
import com.wellero.android.pacpre.barcodemutitrack.adapter.OnChangeMatchBarcode;
import com.wellero.android.pacpre.barcodemutitrack.component.BarcodeButton;
import com.wellero.android.pacpre.barcodemutitrack.component.SlidingPanel;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.dialog.AppDialog;
import com.wellero.android.pacpre.barcodemutitrack.model.BarcodeMutiObject;
import com.wellero.android.pacpre.barcodemutitrack.ui.camera.CameraSource;
import com.wellero.android.pacpre.barcodemutitrack.ui.camera.CameraSourcePreview;
import com.wellero.android.pacpre.barcodemutitrack.ui.camera.GraphicOverlay;
import com.wellero.android.pacpre.barcodemutitrack.util.OrientationUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity that detects barcodes with the rear facing camera and returns the scanned value.
 * During detection overlay graphics are drawn to indicate the position and size of each barcode.
 */
public class BarcodeNewCaptureActivity extends AppCompatActivity implements BarcodeButton.OnBarcodeAgreeListener, OnChangeMatchBarcode, BarcodeDetectorListener {
    private static final String TAG = "Barcode-reader";

    // intent request code to handle updating play services if needed.
    private static final int RC_HANDLE_GMS = 9001;

    // permission request codes need to be < 256
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    // constants used to pass extra data in the intent
    public static final String AutoFocus = "AutoFocus";
    /**
     * AutoFocus and UseFlash are read only in onRequestPermissionsResult; onCreate always builds
     * the source with autofocus on and flash off.
     */
    public static final String UseFlash = "UseFlash";
    public static final String BarcodeObject = "Barcode";
    public static final String CUSTOM_TITLE = "custom_title";
    /**
     * Read as the multi-mode switch in onCreate, and written back as a boolean in the result of
     * onAgreeBarcode.
     */
    public static final String MUTI_BARCODE = "muti_barcode";
    /**
     * String list of expected barcode names for multi mode; a null or empty list falls back to
     * single mode.
     */
    public static final String BARCODE_INPUT = "input_barcode";
    /**
     * Switches to the square QR border and QR titles, and relaxes the center-line test in
     * onObjectDetected.
     */
    public static final String IS_SQUARE = "is_square";
    /**
     * File path for the cropped PNG; when present it is also echoed back in the result intent.
     */
    public static final String SAVE_PATH = "imagePath";
    /**
     * Consulted only in square mode: false accepts a QR code anywhere inside the border without
     * crossing the center line.
     */
    public static final String NEED_CHECK_LINE = "need_check_line";

    /**
     * Accepted values are PORTRAIT and LANDSCAPE; any other value leaves orientation unlocked.
     * Callers must use this constant's exact spelling as the key.
     */
    public static final String ORIENTATION = "oreientation";

    boolean autoFocus = true;
    /**
     * Tracks the torch state so the flash button can switch between off and torch.
     */
    boolean useFlash = false;
    private String custom_title = null;
    public boolean isMuti = false;
    /**
     * Static, so its value is shared by every instance of this activity; onCreate recomputes it as
     * the negation of the final isMuti.
     */
    private static boolean isNewOneBarcode;
    private ArrayList<String> list_name_barcode = new ArrayList<String>();
    private ArrayList<String> input_barcode_name = new ArrayList<String>();
    private boolean isSquare = false;
    private boolean need_check_line = true;

    public static final String PORTRAIT = "portrait";
    public static final String LANDSCAPE = "landscape";

    private CameraSourcePreview mPreview;
    /**
     * mGraphicOverlay draws the tracked barcodes and receives taps and pinches;
     * graphicOverlay_click is a catcher view shown only in multi mode.
     */
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    private GraphicOverlay<BarcodeGraphic> graphicOverlay_click;
    private CameraSource mCameraSource;

    private TextView title;
    private TextView txt_description;
    private LinearLayout border_barcode;
    private LinearLayout barcode_indicator;
    private Animation animHide, animShow;
    private ImageView bt_flash;
    private RecyclerView mRecyclerView;

    //========= Begin Popup =====================
    SlidingPanel popup;
    private RecyclerView.LayoutManager mLayoutManager;
    private BarcodeNameAdapter mAdapter;
    private TextView barcode_value;
    private TextView cancel_button;
    private android.support.v7.widget.Toolbar toolbar;
    /**
     * Holds the expected names and their matched values; onDelbarcode replaces it with the
     * adapter's copy.
     */
    private BarcodeMutiObject barcodeMutiObject;
    /**
     * Graphic last tapped in multi mode; setValueForbarcode names it, so onTap must set it before
     * the popup list is used.
     */
    private BarcodeGraphic barcode_graphic_select;
    private MyBarcodeDetector mMyBarcodeDetector;
    private BarcodeButton barcode_button;
    int height;
    int width;
    //=======End Popup ==========================
    //====== Event Handler For Android Touch Screen ===========
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    int titleBarHeight;
    /**
     * Latches true after the first accepted detection, so later callbacks return at once while the
     * activity finishes.
     */
    private boolean mIsFound = false;
    /**
     * Border bounds in the parent's coordinates, built lazily from border_barcode on first use and
     * then reused.
     */
    private RectF mBorderRectF;

    /**
     * Protected hook so a subclass can supply another layout; every view looked up in onCreate
     * must exist in it.
     */
    protected void setContentView() {
        setContentView(R.layout.barcode_capture_new);
    }

    /**
     * Reads the intent extras first, because the mode flags decide which listener
     * createCameraSource registers and which views are shown at the end; then it wires views,
     * gestures and the flash toggle.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView();

        isMuti = getIntent().getBooleanExtra(MUTI_BARCODE, false);
        isSquare = getIntent().getBooleanExtra(IS_SQUARE, false);
        need_check_line = getIntent().getBooleanExtra(NEED_CHECK_LINE, true);
        custom_title = getIntent().getStringExtra(CUSTOM_TITLE);
        // A multi request with no names cannot be matched, so it falls back to single mode.
        if (isMuti) {
            input_barcode_name = getIntent().getStringArrayListExtra(BARCODE_INPUT);
            android.util.Log.d("Barcode", "isMutiss :" + input_barcode_name);
            if (input_barcode_name == null) {
                isMuti = false;
                isNewOneBarcode = true;
            } else if (input_barcode_name.size() == 0) {
                isMuti = false;
                isNewOneBarcode = true;
            }
        }
        // Recomputed here on every path, so single mode always means isNewOneBarcode is true.
        isNewOneBarcode = !isMuti;
        Log.d("Barcode", "isNewOneBarcode :" + isNewOneBarcode);
        Log.d("Barcode", "isMuti :" + isMuti);

        String orien = getIntent().getStringExtra(ORIENTATION);
        if (!TextUtils.isEmpty(orien)) {
            if (orien.equals(PORTRAIT)) {
                OrientationUtils.lockOrientationPortrait(this);
            } else if (orien.equals(LANDSCAPE)) {
                OrientationUtils.lockOrientationLandscape(this);
            }
        }
        toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.vbqr_title_scan_color));
        title = (TextView) toolbar.findViewById(R.id.txt_title_toolbar);

        bt_flash = (ImageView) toolbar.findViewById(R.id.bt_flash);

        border_barcode = (LinearLayout) findViewById(R.id.border_barcode);
        barcode_indicator = (LinearLayout) findViewById(R.id.barcode_indicator);
        txt_description = (TextView) findViewById(R.id.txt_description);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        Log.d("Barcode-reader", "Testt =" + height);
        Log.d("Barcode-reader", "Testt =" + width);
        mPreview = (CameraSourcePreview) findViewById(R.id.preview);
        mGraphicOverlay = (GraphicOverlay) findViewById(R.id.graphicOverlay);
        graphicOverlay_click = (GraphicOverlay) findViewById(R.id.graphicOverlay_click);
        barcode_button = (BarcodeButton) findViewById(R.id.barcode_button);
        // Passes this activity to the button as its listener.
        barcode_button.init(this);
        // Builds the name model from input_barcode_name, so the extras above must already be read.
        initPopup();
        // Autofocus is forced on whatever the AutoFocus extra says.
        autoFocus = true;

        createCameraSource(autoFocus, useFlash);

        // Both detectors are fed from mGraphicOverlay's touch listener below: taps select barcodes
        // and pinches zoom.
        gestureDetector = new GestureDetector(this, new CaptureGestureListener());
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());

        // Clicks reach this view only in multi mode, where it is visible. With at least one
        // tracked barcode, the preview is stopped so the graphics stay frozen, the overlay is
        // dimmed, and this catcher is hidden so that later taps reach mGraphicOverlay and onTap.
        graphicOverlay_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mGraphicOverlay.mGraphics.size() > 0) {
                    Log.d("Barcode-reader", "mGraphicOverlay.mGraphics = " + mGraphicOverlay.mGraphics.size());
                    mPreview.stop();
                    // Integer.MIN_VALUE read as an ARGB color is 0x80000000, a half-transparent
                    // black.
                    mGraphicOverlay.setBackgroundColor(Integer.MIN_VALUE);
                    graphicOverlay_click.setVisibility(View.GONE);
                    if (!isSquare)
                        title.setText(getResources().getString(R.string.vbqr_title_barcode_name));
                    else
                        title.setText(getResources().getString(R.string.vbqr_title_qr_name));
                    barcode_button.setVisibility(View.VISIBLE);
                    if (!isMuti)
                        barcode_button.setHideAgree();
                }
            }
        });

        // hasFlash opens and releases the back camera, and it runs here before onResume starts the
        // camera source.
        if (hasFlash())
            bt_flash.setVisibility(View.VISIBLE);
        bt_flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The source is set to null when it fails to start, and the toggle then does
                // nothing.
                if (mCameraSource == null) {
                    return;
                }
                if (useFlash) {
                    bt_flash.setImageResource(R.drawable.ico_flash);
                    useFlash = false;
                    // "off" and "torch" are the string values of Camera.Parameters.FLASH_MODE_OFF
                    // and FLASH_MODE_TORCH.
                    mCameraSource.setFlashMode("off");
                } else {
                    bt_flash.setImageResource(R.drawable.ico_flash_open);
                    useFlash = true;
                    mCameraSource.setFlashMode("torch");
                }
            }
        });

        mGraphicOverlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both detectors must see every event, so both are called before their results are
                // combined; a short-circuit || would starve the second one.
                boolean b = scaleGestureDetector.onTouchEvent(event);
                boolean c = gestureDetector.onTouchEvent(event);
                return b || c;
            }
        });

        //====== Check Multi Scan ========
        if (isMuti) {
            // Single mode shows the fixed border that onObjectDetected tests against; multi mode
            // hides it and shows the click catcher instead.
            border_barcode.setVisibility(View.GONE);
            graphicOverlay_click.setVisibility(View.VISIBLE);
        } else {
            border_barcode.setVisibility(View.VISIBLE);
            graphicOverlay_click.setVisibility(View.GONE);
        }
        // Only square mode resizes the border; otherwise the layout's own size stays.
        if (isSquare) {
            manageBorder(isSquare);
        }
        // The blinking indicator line runs only in single mode, where the center-line test is
        // used.
        if (isNewOneBarcode)
            animationLine();

    }

    /**
     * Creates the camera source.  Note that this uses a higher resolution in comparison
     * to other detection examples to enable the barcode detector to detect small barcodes
     * at long distances.
     * <p>
     * Suppressing InlinedApi since there is a check that the minimum version is met before using
     * the constant.
     */
    @SuppressLint("InlinedApi")
    private void createCameraSource(boolean autoFocus, boolean useFlash) {
        Context context = getApplicationContext();

        // A barcode detector is created to track barcodes.  An associated multi-processor instance
        // is set to receive the barcode detection results, track the barcodes, and maintain
        // graphics for each barcode on screen.  The factory is used by the multi-processor to
        // create a separate tracker instance for each barcode.
        mMyBarcodeDetector = new MyBarcodeDetector(context);
        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(mGraphicOverlay);
        // Only single mode receives onObjectDetected callbacks; in multi mode the factory just
        // keeps graphics on the overlay for tapping.
        if (isNewOneBarcode)
            barcodeFactory.setBarcodeDetectorListener(this);
        mMyBarcodeDetector.setProcessor(
                new MultiProcessor.Builder<>(barcodeFactory).build());


        if (!mMyBarcodeDetector.isOperational()) {
            // Note: The first time that an app using the barcode or face API is installed on a
            // device, GMS will download a native libraries to the device in order to do detection.
            // Usually this completes before the app is run for the first time.  But if that
            // download has not yet completed, then the above call will not detect any barcodes
            // and/or faces.
            //
            // isOperational() can be used to check if the required native libraries are currently
            // available.  The detectors will automatically become operational once the library
            // downloads complete on device.
            Log.w(TAG, "Detector dependencies are not yet available.");

            // Check for low storage.  If there is low storage, the native library will not be
            // downloaded, so detection will not become operational.
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // Passing a null receiver returns the current sticky storage-low broadcast, or null
            // when there is none, without registering anything.
            boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(this, R.string.low_storage_error, Toast.LENGTH_LONG).show();
                Log.w(TAG, getString(R.string.low_storage_error));
            }
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int display_width = size.x;
        int display_height = size.y;
        Log.d("width", "display width = " + display_width);
        Log.d("height", "display height = " + display_height);

        // The requested size is given as height then width: a 1080x1920 portrait display requests
        // 1920x1080.
        CameraSource.Builder builder = new CameraSource.Builder(getApplicationContext(), mMyBarcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(display_height, display_width)
                .setRequestedFps(15.0f);

        // make sure that auto focus is an available option
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // onCreate always passes autoFocus true, but the permission path may pass false, which
            // sends null here.
            builder = builder.setFocusMode(
                    autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null);
        }

        mCameraSource = builder
                .setFlashMode(useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null)
                .build();
    }

    /**
     * Restarts the camera.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from the background restarts the preview and resets
        // the titles and the dimmed overlay.
        startCameraSource();
    }

    /**
     * Stops the camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mPreview != null) {
            // Stops without releasing, which keeps mCameraSource for the next onResume.
            mPreview.stop();
        }
    }

    /**
     * Releases the resources associated with the camera source, the associated detectors, and the
     * rest of the processing pipeline.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPreview != null) {
            mPreview.release();
        }
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Log.d(TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty results array counts as a denial, and only the first result is checked.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Camera permission granted - initialize the camera source");
            // We have permission, so create the camerasource
            boolean autoFocus = getIntent().getBooleanExtra(AutoFocus, false);
            boolean useFlash = getIntent().getBooleanExtra(UseFlash, false);
            // Rebuilds the source from the AutoFocus and UseFlash extras, both defaulting to
            // false, unlike the fixed values used in onCreate.
            createCameraSource(autoFocus, useFlash);
            return;
        }

        Log.e(TAG, "Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        // Any answer to the dialog closes the activity without setting a result.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Multitracker sample")
                .setMessage(R.string.no_camera_permission)
                .setPositiveButton(R.string.ok, listener)
                .show();
    }

    //==============================================================================================
    // Camera Source Preview
    //==============================================================================================

    /**
     * Starts or restarts the camera source, if it exists.  If the camera source doesn't exist yet
     * (e.g., because onResume was called before the camera source was created), this will be called
     * again when the camera source is created.
     */
    private void startCameraSource() throws SecurityException {
        // Resets the screen to its scanning state, since this also runs from onReNewCamera after
        // the preview was frozen and dimmed.
        if (!isSquare) {
            title.setText(getResources().getString(R.string.vbqr_title_barcode_name));
            txt_description.setText(getResources().getString(R.string.vbqr_title_under_barcode_name));
        } else {
            title.setText(getResources().getString(R.string.vbqr_title_qr_name));
            txt_description.setText(getResources().getString(R.string.vbqr_title_under_qrcode_name));
        }
        if (custom_title != null)
            title.setText(custom_title);
        barcode_button.setVisibility(View.GONE);
        mGraphicOverlay.setBackgroundColor(Color.TRANSPARENT);
        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        // A missing or outdated Play services install only shows the error dialog; the start below
        // still runs.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dlg.show();
        }

        // Null when an earlier start failed, and then nothing is started.
        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException exception) {
                Log.e(TAG, "Unable to start camera source.", exception);
                // Released and dropped so the flash toggle and the pinch zoom skip it.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    /**
     * Measures the space above the content view not taken by the toolbar; for example, a content
     * top of 120 and a toolbar of 96 give 24.
     */
    public int getTitleBarHeight() {
        View view = getWindow().findViewById(android.R.id.content);
        return view.getTop() - toolbar.getHeight();
    }

    /**
     * Coordinates come from MotionEvent.getX/getY on mGraphicOverlay, so they are relative to that
     * view. The graphic under the point decides the action: in multi mode it becomes
     * barcode_graphic_select and the name popup opens, and in single mode its value is returned at
     * once. Returns true only when a barcode was under the tap.
     */
    private boolean onTap(float rawX, float rawY) {

        Log.d("Testtt", "Testtt rawY = " + rawY);
        Log.d("Testtt", "Testtt = top" + mPreview.getTop() + "mPreview.getY() =" + mPreview.getY() + " mPreview.getBottom()" + mPreview.getBottom());
        Log.d("Testtt", "Testtt = toolbar.getHeight()" + toolbar.getHeight());
        boolean tapped = false;

        Barcode best = null;
        BarcodeGraphic graphic = mGraphicOverlay.getGraphic(rawX, rawY);
        if (graphic != null) {
            Log.d("Barcode-reader", "barcode data enter");
            best = graphic.getBarcode();
            if (best != null) {
                Log.d("Barcode-reader", "barcode data enter not null");
                if (isMuti) {
                    barcode_graphic_select = graphic;

                    Toast.makeText(this, best.displayValue, Toast.LENGTH_SHORT).show();
                    showPopup(best.displayValue);
                } else {
                    // A single-mode tap result carries only the "data" extra and no SAVE_PATH
                    // image.
                    Intent data = new Intent();
                    data.putExtra("data", best.displayValue);
                    setResult(CommonStatusCodes.SUCCESS, data);
                    finish();
                }
            } else {
                Log.d("Barcode-reader", "barcode data is null");
            }
        } else {
            Log.d("Barcode-reader", "no barcode detected");
        }
        return best != null || tapped;
    }

    private class CaptureGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Using the confirmed single tap means a double tap does not select a barcode.
            return onTap(e.getX(), e.getY()) || super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Because onScale returns false, the detector keeps accumulating, so getScaleFactor in
     * onScaleEnd gives the whole pinch since it began. For example, fingers spread from 200 to 300
     * pixels apart give 1.5, applied in one doZoom call.
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (mCameraSource != null) {
                mCameraSource.doZoom(detector.getScaleFactor());
            }
        }
    }


    //==============================================================================================
    // Methods for New Barcode Design.
    //==============================================================================================
    //============== Begin Popup=============

    @Override
    public void onReNewCamera() {
        // Drops every match before restarting, so the next freeze starts with all names empty.
        barcodeMutiObject.clearAll();
        startCameraSource();
    }

    /**
     * Returns every expected name with its matched value as one JSON object string in "data", with
     * MUTI_BARCODE set so the caller can tell this result apart from a single value.
     */
    @Override
    public void onAgreeBarcode() {
        JSONObject map = new JSONObject(barcodeMutiObject.match_barcode);
        Intent data = new Intent();
        data.putExtra(MUTI_BARCODE, isMuti);
        data.putExtra("data", map.toString());
        setResult(CommonStatusCodes.SUCCESS, data);
        finish();
    }

    /**
     * The adapter's list replaces the activity's model, so later matches and onAgreeBarcode use
     * the adapter's state; the overlay then drops the name from graphics carrying value.
     */
    @Override
    public void onDelbarcode(String name, String value) {
        Log.d(TAG, "delBarcodeName dd =" + name + ":" + value);
        barcodeMutiObject = mAdapter.getBarcodeList();
        mGraphicOverlay.delBarcodeName(value);
    }

    /**
     * position indexes barcodeMutiObject.names. An empty match value means the name is free and is
     * filled at once; otherwise the user must confirm overwriting, and cancel leaves everything
     * unchanged.
     */
    @Override
    public void onSelectBarcode(final int position) {
        if (barcodeMutiObject.match_barcode.get(barcodeMutiObject.names.get(position)).equals("")) {
            setValueForbarcode(position, false);
        } else {
            AppDialog.ask(BarcodeNewCaptureActivity.this, getResources().getString(R.string.alert_duplicate_barcode), new String[]{"cancel", "ok"}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            setValueForbarcode(position, true);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Copies the tapped value shown in barcode_value into the chosen name and labels the selected
     * graphic with it. On overwrite, the selected graphic's previous name is emptied first and the
     * overlay clears the old holder of the target name, so one value does not stay under two
     * names. lastMatch then runs, which also closes the popup.
     */
    private void setValueForbarcode(int position, boolean isDub) {
        if (isDub) {
            barcodeMutiObject.setValue(barcode_graphic_select.getName(), "");
            mGraphicOverlay.clearOldSetBarcodeName(barcodeMutiObject.names.get(position), barcode_value.getText().toString());
        }
        barcodeMutiObject.setValue(barcodeMutiObject.names.get(position), barcode_value.getText().toString());
        mGraphicOverlay.setBarcodeName(barcode_graphic_select, barcodeMutiObject.names.get(position));
        lastMatch();
    }

    /**
     * When lastBarcodeposition returns anything other than HAVE_MORE or NO_HAVE, that string is
     * used as a name, and it is filled only if exactly one graphic is unnamed. For example, with
     * pos "C" and graphics named "A", "" and "B", i ends at 1, so C gets the middle graphic's
     * value; with zero or two unnamed graphics nothing is assigned.
     */
    private void lastMatch() {
        String pos = barcodeMutiObject.lastBarcodeposition();
        if (!pos.equals(BarcodeMutiObject.HAVE_MORE) && !pos.equals(BarcodeMutiObject.NO_HAVE)) {
            if (mGraphicOverlay.mGraphics.size() > 0) {
                BarcodeGraphic last_graphic = null;
                int i = 0;
                String barcode_name = "";
                // count the graphics that have no name assigned yet
                for (BarcodeGraphic graphic : mGraphicOverlay.mGraphics) {
                    // A null name and an empty name both count as unnamed.
                    if (graphic.getName() == null) {
                        barcode_name = graphic.getBarcode().displayValue;
                        last_graphic = graphic;
                        i++;
                    } else {
                        if (graphic.getName().equals("")) {
                            barcode_name = graphic.getBarcode().displayValue;
                            last_graphic = graphic;
                            i++;
                        }
                    }
                }
                if (i == 1 && last_graphic != null) {
                    barcodeMutiObject.setValue(pos, barcode_name);
                    last_graphic.setBarcodeName(pos);
                }
            }
        }
        // Closes the popup on every path.
        hidePopup();
    }

    /**
     * Only the model and the popup views are set up here; showPopup builds a fresh adapter each
     * time so it reflects the current matches.
     */
    private void initPopup() {
        barcodeMutiObject = new BarcodeMutiObject();
        // Null in single mode when the extra is absent, which leaves the model empty.
        if (input_barcode_name != null) {
            for (int i = 0; i < input_barcode_name.size(); i++)
                barcodeMutiObject.add(input_barcode_name.get(i));
        }

        popup = (SlidingPanel) findViewById(R.id.popup_barcode_list);
        barcode_value = (TextView) findViewById(R.id.barcode_value);
        cancel_button = (TextView) findViewById(R.id.cancel_button);
        mRecyclerView = (RecyclerView) findViewById(R.id.list_barcode);


        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Hidden until a tap in multi mode opens it.
        popup.setVisibility(View.GONE);
        animShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
        animHide = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopup();
            }
        });
    }

    /**
     * A new adapter is bound to the current model on each opening; the value shown in
     * barcode_value is what setValueForbarcode later stores.
     */
    private void showPopup(String name_barcode) {
        mAdapter = new BarcodeNameAdapter(this, barcodeMutiObject);
        mRecyclerView.setAdapter(mAdapter);
        barcode_value.setText(name_barcode);
        popup.setVisibility(View.VISIBLE);
        popup.startAnimation(animShow);
    }

    /**
     * Called from the cancel button and from lastMatch after each assignment.
     */
    private void hidePopup() {
        popup.startAnimation(animHide);
        popup.setVisibility(View.GONE);
    }

    /**
     * Returns the consumer friendly device name
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test is case-sensitive: manufacturer "abc" with model "abc x1" gives "Abc
        // x1", while model "Z9" gives "Abc Z9".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Upper-cases only the first character and returns "" for null or empty input; "x1" becomes
     * "X1" and "X1" is returned as it is.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Sizes the border from dimension resources and centers it in its parent; the dimensions are
     * truncated to whole pixels, and square mode uses border_QR for both sides.
     */
    private void manageBorder(boolean isSquare) {
        RelativeLayout.LayoutParams param = null;
        if (!isSquare) {
            param = new RelativeLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.border_width), (int) getResources().getDimension(R.dimen.border_height));
        } else {
            param = new RelativeLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.border_QR), (int) getResources().getDimension(R.dimen.border_QR));
        }
        // RelativeLayout.TRUE turns the centring rule on.
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        border_barcode.setLayoutParams(param);
    }

    //======== Begin Animation =========
    private void animationLine() {
        // Fades the indicator from opaque to clear in 200 ms and back, forever, so one blink cycle
        // takes 400 ms.
        Animation textAnim = new android.view.animation.AlphaAnimation(1, 0);
        textAnim.setDuration(200);
        textAnim.setInterpolator(new android.view.animation.LinearInterpolator());
        textAnim.setRepeatCount(Animation.INFINITE);
        textAnim.setRepeatMode(Animation.REVERSE);
        barcode_indicator.startAnimation(textAnim);
    }

    /**
     * Opens the default back camera only to read its parameters, and releases it on every return
     * after it opened. A flash is reported when getFlashMode is non-null and the supported modes
     * are more than just off.
     */
    public boolean hasFlash() {
        android.hardware.Camera camera = android.hardware.Camera.open();
        // Camera.open returns null when the device has no back-facing camera.
        if (camera == null) {
            return false;
        }

        android.hardware.Camera.Parameters parameters = camera.getParameters();

        if (parameters.getFlashMode() == null) {
            // There is no flash

            try {
                camera.release();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return false;
        } else {
            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
            // && binds tighter than ||, so the last test means exactly one supported mode and that
            // mode is off.
            if (supportedFlashModes == null || supportedFlashModes.isEmpty() || supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(android.hardware.Camera.Parameters.FLASH_MODE_OFF)) {
                // There is no flash

                try {
                    camera.release();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                return false;
            }
        }

        camera.release();
        return true;
    }

    /**
     * Track listener method
     **/
    @Override
    public synchronized void onObjectDetected() {
        // Synchronized, with mIsFound checked first, so only one detection is returned even if
        // callbacks overlap.
        if (mIsFound) {
            return;
        }
        // Copies the graphics so the loop does not walk the overlay's live collection while
        // trackers change it.
        ArrayList<BarcodeGraphic> mBarcodeList = new ArrayList<>();
        mBarcodeList.addAll(mGraphicOverlay.mGraphics);

        // Vertical middle of the overlay in its parent's coordinates; for example, top 0 and
        // bottom 1000 give 500.
        int centerLineY = mGraphicOverlay.getTop() + (mGraphicOverlay.getBottom() - mGraphicOverlay.getTop()) / 2;
        // Cached from the border's bounds at the first detection and reused after that.
        if (mBorderRectF == null) {
            mBorderRectF = new RectF(border_barcode.getLeft(), border_barcode.getTop(), border_barcode.getRight(), border_barcode.getBottom());
        }
        boolean onAxis = false;
        RectF rectBarcode;
        for (BarcodeGraphic graphic : mBarcodeList) {
            if (mIsFound) {
                return;
            }
            rectBarcode = graphic.getRectBarcode();
            if (rectBarcode != null) {
                if (mBorderRectF.contains(rectBarcode)) {
                    // Allows a 20-pixel margin on each side. With the center line at 500, a
                    // barcode spanning 470 to 530 passes, since 500 > 450 and 500 < 550; one
                    // spanning 560 to 640 fails, since 500 is not above 540.
                    onAxis = (centerLineY > (rectBarcode.top - 20)) && (centerLineY < (rectBarcode.bottom + 20));
                    // A square code needs only containment when need_check_line is false;
                    // otherwise it must cross the line. A linear barcode must cross the line and
                    // also be wider than tall, for example 300 by 80.
                    if (isSquare) {
                        if (!need_check_line || onAxis) {
                            mIsFound = onDetectBarcode(graphic);
                        }
                    } else {
                        if (onAxis && rectBarcode.width() > rectBarcode.height()) {
                            mIsFound = onDetectBarcode(graphic);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true, which latches mIsFound in onObjectDetected and stops the scan.
     */
    protected boolean onDetectBarcode(BarcodeGraphic graphic) {
        sendingBarcode(graphic);
        return true;
    }

    /**
     * Takes the bordered crop only when SAVE_PATH is set, and does so before finishing, because
     * saveCenterBitmap reads the detector's current frame.
     */
    private void sendingBarcode(BarcodeGraphic graphic) {
        Bitmap bitmap = null;
        String bitmapPath = getIntent().getStringExtra(SAVE_PATH);
        if (!TextUtils.isEmpty(bitmapPath)) {
            bitmap = saveCenterBitmap();
        }
        sendResult(graphic.getBarcode().displayValue, bitmap);
    }

    /**
     * Writes the bitmap as PNG to SAVE_PATH and logs any write failure instead of throwing it. It
     * then returns SUCCESS with the barcode in "data" and the path. The path is included even if
     * no image was written, and an empty barcode leaves "data" out.
     */
    protected void sendResult(String barcode, Bitmap bitmap) {
        String bitmapPath = getIntent().getStringExtra(SAVE_PATH);
        if (!TextUtils.isEmpty(bitmapPath) && bitmap != null) {
            FileOutputStream fos = null;
            try {
                // Any existing file at the path is overwritten.
                fos = new FileOutputStream(new File(bitmapPath));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally runs whether compress or flush failed.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        Intent result = new Intent();
        if (!TextUtils.isEmpty(barcode))
            result.putExtra("data", barcode);
        if (!TextUtils.isEmpty(bitmapPath)) {
            result.putExtra(SAVE_PATH, bitmapPath);
        }
        setResult(CommonStatusCodes.SUCCESS, result);
        finish();
    }

    /**
     * Uses the overlay's frame-to-view factors.
     */
    public Bitmap saveCenterBitmap() {
        return saveCenterBitmap(mGraphicOverlay.widthScaleFactor(), mGraphicOverlay.heightScaleFactor());
    }

    /**
     * Same crop, but scaled with one graphic's factors instead of the overlay's.
     */
    private Bitmap saveCenterBitmap(BarcodeGraphic graphic) {
        float widthScale = graphic.widthScaleFactor();
        float heightScale = graphic.heightScaleFactor();

        return saveCenterBitmap(widthScale, heightScale);
    }

    /**
     * Maps the on-screen border back into camera frame pixels. It then draws the whole frame,
     * rotated by the frame's rotation, centered in a bitmap the size of the border in frame space.
     */
    private Bitmap saveCenterBitmap(float widthScaleFactor, float heightScaleFactor) {
        // Same lazy cache as in onObjectDetected, for when a crop is asked for before it was
        // built.
        if (mBorderRectF == null) {
            mBorderRectF = new RectF(border_barcode.getLeft(), border_barcode.getTop(), border_barcode.getRight(), border_barcode.getBottom());
        }
        Frame frame = mMyBarcodeDetector.getFrame();
        Frame.Metadata metadata = frame.getMetadata();
        // The grayscale buffer is wrapped in a YuvImage of the frame's format and compressed whole
        // to JPEG at quality 100, so that BitmapFactory can decode it into a mutable Bitmap.
        byte[] grayImg = mMyBarcodeDetector.getFrame().getGrayscaleImageData().array();
        int screenMap_width = metadata.getWidth();
        int screenMap_height = metadata.getHeight();
        Rect mapRect = new Rect(0, 0, screenMap_width, screenMap_height);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        YuvImage yuvImage = new YuvImage(grayImg, metadata.getFormat(), metadata.getWidth(), metadata.getHeight(), null);
        yuvImage.compressToJpeg(mapRect, 100, baos);
        grayImg = baos.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap bitmap = BitmapFactory.decodeByteArray(grayImg, 0, grayImg.length, options);

        Rect borderRectMap = new Rect();
        // Dividing view coordinates by the scale factor gives frame pixels: with a factor of 2, a
        // border from x 200 to 800 maps to 100 to 400, a crop 300 wide.
        borderRectMap.left = (int) (mBorderRectF.left / widthScaleFactor);
        borderRectMap.top = (int) (mBorderRectF.top / heightScaleFactor);
        borderRectMap.right = (int) (mBorderRectF.right / widthScaleFactor);
        borderRectMap.bottom = (int) (mBorderRectF.bottom / heightScaleFactor);
        Bitmap scropBitmap = Bitmap.createBitmap(borderRectMap.width(), borderRectMap.height()
                , Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scropBitmap);
        int cx = canvas.getWidth() / 2;
        int cy = canvas.getHeight() / 2;
        // The frame's rotation constants map to degrees; ROTATION_0 or any other value leaves 0.
        int displayOrientation = metadata.getRotation();
        int rotation = 0;
        switch (displayOrientation) {
            case Frame.ROTATION_90:
                rotation = 90;
                break;
            case Frame.ROTATION_180:
                rotation = 180;
                break;
            case Frame.ROTATION_270:
                rotation = 270;
                break;
        }
        // Moves the origin to the crop's center, rotates about it, then shifts back by half the
        // frame size, so the frame's center lands on the crop's center. For example, a 640x480
        // frame in a 300x200 crop is drawn from (-320,-240) around the point (150,100).
        canvas.translate(cx, cy);
        canvas.rotate(rotation);
        canvas.translate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
        canvas.drawBitmap(bitmap, 0, 0, null);
        // The full decoded frame is recycled once drawn, and only the crop is returned.
        bitmap.recycle();
        return scropBitmap;
    }
}
