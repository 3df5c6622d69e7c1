package com.wellero.android.pacpre.barcodemutitrack;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

/**
 * A barcode detector that keeps the last frame it was given, so the screen can crop a picture
 * from the frame the barcode was read in.
 */
public class MyBarcodeDetector extends Detector<Barcode> {
    private final BarcodeDetector mDetector;
    private volatile Frame mFrame;

    public MyBarcodeDetector(Context context) {
        mDetector = new BarcodeDetector.Builder(context).build();
    }

    @Override
    public SparseArray<Barcode> detect(Frame frame) {
        mFrame = frame;
        return mDetector.detect(frame);
    }

    @Override
    public boolean isOperational() {
        return mDetector.isOperational();
    }

    @Override
    public void release() {
        mDetector.release();
        super.release();
    }

    /**
     * The last frame given to detect, or null before the first one.
     */
    public Frame getFrame() {
        return mFrame;
    }
}
