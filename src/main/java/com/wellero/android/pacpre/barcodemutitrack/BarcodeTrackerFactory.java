/*
 * Gives the multi-barcode processor a new tracker for every barcode it starts following. Each
 * tracker owns its own BarcodeGraphic. It stamps the tracking id on it, puts it on the shared
 * overlay with the newest barcode on every update, and takes it off when the barcode goes missing
 * or tracking ends.
 */
package com.wellero.android.pacpre.barcodemutitrack;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.wellero.android.pacpre.barcodemutitrack.ui.camera.GraphicOverlay;

/**
 * Makes one tracker per barcode: the tracker keeps a BarcodeGraphic on the overlay while the
 * barcode is seen and tells the listener, if one is set, after each update.
 */
public class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {
    private final GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    /**
     * The trackers read this field at each update rather than copying it, so setting or clearing
     * it also affects trackers already running.
     */
    private BarcodeDetectorListener mListener;

    public BarcodeTrackerFactory(GraphicOverlay<BarcodeGraphic> graphicOverlay) {
        mGraphicOverlay = graphicOverlay;
    }

    public void setBarcodeDetectorListener(BarcodeDetectorListener listener) {
        mListener = listener;
    }

    @Override
    public Tracker<Barcode> create(Barcode barcode) {
        return new GraphicTracker(new BarcodeGraphic(mGraphicOverlay, true));
    }

    private class GraphicTracker extends Tracker<Barcode> {
        private final BarcodeGraphic mGraphic;

        GraphicTracker(BarcodeGraphic graphic) {
            mGraphic = graphic;
        }

        @Override
        public void onNewItem(int id, Barcode item) {
            mGraphic.setId(id);
        }

        @Override
        public void onUpdate(Detector.Detections<Barcode> detections, Barcode item) {
            // Adding on every update brings the graphic back after onMissing took it off. The
            // listener fires once per update, so once per frame for each barcode seen.
            mGraphicOverlay.add(mGraphic);
            mGraphic.updateItem(item);
            if (mListener != null) {
                mListener.onObjectDetected();
            }
        }

        @Override
        public void onMissing(Detector.Detections<Barcode> detections) {
            mGraphicOverlay.remove(mGraphic);
        }

        @Override
        public void onDone() {
            mGraphicOverlay.remove(mGraphic);
        }
    }
}
