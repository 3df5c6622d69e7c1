package com.google.android.gms.vision;

import android.util.SparseArray;

/**
 * Stand-in for Mobile Vision's Detector: detect() finds items in one frame; receiveFrame() runs it
 * and hands the result to the processor set with setProcessor().
 */
public abstract class Detector<T> {

    private Processor<T> processor;

    public abstract SparseArray<T> detect(Frame frame);

    /**
     * Always true here. In Mobile Vision it is false until the detector's native dependencies are
     * available on the device.
     */
    public boolean isOperational() {
        return true;
    }

    public void receiveFrame(Frame frame) {
        SparseArray<T> items = detect(frame);
        Processor<T> p = processor;
        if (p != null) {
            p.receiveDetections(new Detections<>(items, frame.getMetadata(), isOperational()));
        }
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> items;
        private final Frame.Metadata metadata;
        private final boolean operational;

        public Detections(SparseArray<T> items, Frame.Metadata metadata, boolean operational) {
            this.items = items;
            this.metadata = metadata;
            this.operational = operational;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }

        public Frame.Metadata getFrameMetadata() {
            return metadata;
        }

        public boolean detectorIsOperational() {
            return operational;
        }
    }
}
