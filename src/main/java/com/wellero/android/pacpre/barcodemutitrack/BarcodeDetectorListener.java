package com.wellero.android.pacpre.barcodemutitrack;

/**
 * Told by the barcode trackers each time a tracked barcode is seen again in a frame.
 */
public interface BarcodeDetectorListener {
    void onObjectDetected();
}
