package com.cyneno.android.tool.camera;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

/**
 * Picks the preview size: the largest the camera supports within the maximum pixel count (the
 * smallest it supports when none fits), and auto focus when the camera has it.
 */
public class CameraConfigurationManager {

    private int mMaxPreviewPixels = Integer.MAX_VALUE;
    private final Point mCameraResolution = new Point();

    public void setMaxPreviewPixels(int maxPreviewPixels) {
        mMaxPreviewPixels = maxPreviewPixels;
    }

    /**
     * The chosen preview size in the camera's own (landscape) axes.
     */
    public Point getCameraResolution() {
        return mCameraResolution;
    }

    void configure(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        Camera.Size smallest = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int pixels = size.width * size.height;
                if (smallest == null || pixels < smallest.width * smallest.height) smallest = size;
                if (pixels <= mMaxPreviewPixels && (best == null || pixels > best.width * best.height)) best = size;
            }
        }
        if (best == null) best = smallest;
        if (best != null) parameters.setPreviewSize(best.width, best.height);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        mCameraResolution.set(previewSize.width, previewSize.height);
    }
}
