/*
 * Scanner activity that wires a barcode detector, tracker factory and overlay into the base camera
 * lifecycle. A launch intent built by createScanBarcode or createScanQRCode carries the scan type,
 * which defaults to barcode. Each detection event forwards the overlay's current graphics to
 * onDetectCode unless setIgnoreCode(true) is set. Subclasses can add views above the preview, hook
 * the per-type initialisation, or replace the layout.
 */
package com.wellero.android.pacpre.barcodemutitrack;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.MultiProcessor;
import com.wellero.android.pacpre.barcodemutitrack.ui.camera.CameraSourcePreview;
import com.wellero.android.pacpre.barcodemutitrack.ui.camera.GraphicOverlay;

import java.util.Set;

public abstract class CodeScannerActivity extends BaseCameraActivity {
    /**
     * Intent extra key; its value is one of the two type strings below.
     */
    private static final String SCAN_TYPE = "SCAN_TYPE";
    private static final String TYPE_BARCODE = "TYPE_BARCODE";
    private static final String TYPE_QR_CODE = "TYPE_QR_CODE";

    private static final String TAG = CodeScannerActivity.class.getName();

    private String mScanType;
    private MyBarcodeDetector mMyBarcodeDetector;
    private boolean mIgnoreCode;

    private ViewGroup mCodeBody;
    private CameraSourcePreview mCameraSourcePreview;
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;

    public static Intent createScanBarcode() {
        return createScan(TYPE_BARCODE);
    }

    public static Intent createScanQRCode() {
        return createScan(TYPE_QR_CODE);
    }

    private static Intent createScan(String type) {
        Intent i = new Intent();
        i.putExtra(SCAN_TYPE, type);
        return i;
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        // Order matters: the views must be found before the detector, because the tracker factory
        // takes the overlay. Base onCreate reads the preview, overlay and detector fields only
        // after this returns.
        setContentView();
        onInitView();
        onInitDetector();
        onInitScanType();
    }

    protected  void setContentView() {
        setContentView(R.layout.code_scanner_layout);
    }

    @Override
    protected GraphicOverlay onGetGraphicOverlay() {
        return mGraphicOverlay;
    }

    @Override
    protected CameraSourcePreview onGetCameraPreview() {
        return mCameraSourcePreview;
    }

    @Override
    protected Detector onCreateDetector() {
        return mMyBarcodeDetector;
    }

    public void setIgnoreCode(boolean ignore) {
        mIgnoreCode = ignore;
    }

    protected Frame getFrame() {
        // Null if the detector has not been created yet.
        return mMyBarcodeDetector != null ? mMyBarcodeDetector.getFrame() : null;
    }

    protected void onObjectDetected() {
        if(!mIgnoreCode) {
            // Passes the overlay's whole graphics set, one entry per tracked barcode, rather than
            // only the newly detected one.
            this.onDetectCode(mGraphicOverlay.mGraphics);
        }
    }

    protected boolean isScanBarcode() {
        return TYPE_BARCODE.equals(mScanType);
    }

    protected boolean isScanQRCode() {
        return TYPE_QR_CODE.equals(mScanType);
    }

    protected void onInitScanType() {
        Intent i = getIntent();
        // A missing intent or extra leaves barcode mode. Any type string other than the QR value
        // also takes the barcode branch below.
        mScanType = TYPE_BARCODE;

        if(i != null) {
            String type = i.getStringExtra(SCAN_TYPE);
            if (type != null) {
                mScanType = type;
            }
        }

        if(TYPE_QR_CODE.equals(mScanType)) {
            onInitScanQRCode();
        } else {
            onInitScanBarcode();
        }
    }

    protected void onInitScanBarcode() { }

    protected void onInitScanQRCode() { }

    protected final void onInitView() {
        mCodeBody = (ViewGroup) findViewById(R.id.codeBody);
        mCameraSourcePreview = (CameraSourcePreview) findViewById(R.id.preview);
        // Unchecked cast; the layout's overlay is assumed to hold only BarcodeGraphic items.
        mGraphicOverlay = (GraphicOverlay<BarcodeGraphic>) findViewById(R.id.graphicOverlay);
        lockOrientationPortrait();
        doInitView();
    }

    protected  void doInitView() { }

    protected View addOverlay(@LayoutRes int layout) {
        // The container is passed so the layout's parameters resolve against it, but attachToRoot
        // is false, so the view is added explicitly.
        View view = getLayoutInflater().inflate(layout, mCodeBody, false);
        addOverlay(view);
        return view;
    }

    protected void addOverlay(View view) {
        mCodeBody.addView(view);
    }

    private void onInitDetector() {
        Context context = getApplicationContext();

        MyBarcodeDetector detector = new MyBarcodeDetector(context);
        mMyBarcodeDetector = detector;

        BarcodeTrackerFactory factory = new BarcodeTrackerFactory(mGraphicOverlay);
        // The factory's trackers report detections through this listener, which routes them into
        // onObjectDetected and its ignore check.
        factory.setBarcodeDetectorListener(new BarcodeDetectorListener() {
            @Override
            public void onObjectDetected() {
                CodeScannerActivity.this.onObjectDetected();
            }
        });

        // The MultiProcessor asks the factory for a separate tracker for each barcode the detector
        // sees.
        detector.setProcessor(new MultiProcessor.Builder<>(factory).build());

        // The Mobile Vision detector reports not operational while its native dependencies are
        // still unavailable on the device.
        if (!detector.isOperational()) {
            Log.w(TAG, "Detector dependencies are not yet available.");

            // Check for low storage.
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // Registering a null receiver for the sticky low-storage broadcast only returns the
            // current sticky intent, so a non-null result means storage is low now.
            boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(this, R.string.low_storage_error, Toast.LENGTH_LONG).show();
                Log.w(TAG, getString(R.string.low_storage_error));
            }
        }
    }

    protected void onDetectCode(Set<BarcodeGraphic> setBarcode) { }

    @Override
    protected void onTouchChanged(boolean use) {

    }
}
