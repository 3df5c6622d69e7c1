/*
 * Drawing layer over the camera preview that runs registered vision processors on each frame and
 * draws GraphicOverlays. process records facing and frame size, swapping them for portrait, and
 * derives the view-to-frame and frame-to-picture scale factors. It then calls each processor with
 * the frame and its paired overlay. onDraw draws the overlay list once a frame size is known, and
 * GraphicOverlay reads the public scale fields directly.
 */
package com.wellero.vas.camera.graphic;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.wellero.vas.camera.process.IProcessFrame;
import com.wellero.vas.camera.process.IVisionProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraOverlayView extends View {
    /**
     * Process frame - map the IVisionProcessor to the GraphicOvelay ( for sharing Graphic context )
     * Contain current Graphic
     */
    private Map<IVisionProcessor, GraphicOverlay> mProcessorGraphicOverlayMap =
            Collections.synchronizedMap(new HashMap<>());
    /**
     * Contain others GraphicOverlay ( Using each IVisionProcessor processor )
     */
    private List<GraphicOverlay> mGraphicOverlayList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Current frame config
     */
    public float frameWidth;
    /**
     * frameWidth and this field are in display orientation and stay 0 until the first process
     * call, which keeps onDraw from drawing.
     */
    public float frameHeight;
    public int facing;
    /**
     * Width and height factors map frame coordinates to view pixels per axis; scaleFactor is the
     * larger one, and pictureScaleFactor is the larger frame-to-picture ratio.
     */
    public float widthScaleFactor = 1.0f;
    public float heightScaleFactor = 1.0f;
    public float scaleFactor = 1.0f;
    public float pictureScaleFactor = 1.0f;

    public CameraOverlayView(Context context) {
        super(context);
    }

    public CameraOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CameraOverlayView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * A processor already present keeps its first overlay and the call does nothing.
     */
    public void addProcessor(@NonNull IVisionProcessor visionProcessor,
                             @NonNull GraphicOverlay graphicOverlay) {
        if (!mProcessorGraphicOverlayMap.containsKey(visionProcessor)) {
            mProcessorGraphicOverlayMap.put(visionProcessor, graphicOverlay);
            addGraphicOverlay(graphicOverlay);
        }
    }

    /**
     * Takes the overlay out of the draw list too and returns it, or null when the processor was
     * unknown.
     */
    public GraphicOverlay removeProcessor(@NonNull IVisionProcessor visionProcessor) {
        GraphicOverlay graphicOverlay = mProcessorGraphicOverlayMap.remove(visionProcessor);
        if (graphicOverlay != null) {
            removeGraphicOverlay(graphicOverlay);
        }
        return graphicOverlay;
    }

    public void addGraphicOverlay(@NonNull GraphicOverlay graphicOverlay) {
        mGraphicOverlayList.add(graphicOverlay);
    }

    public void removeGraphicOverlay(@NonNull GraphicOverlay graphicOverlay) {
        mGraphicOverlayList.remove(graphicOverlay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The list is copied so that overlays added or removed on another thread during drawing
        // don't disturb the loop.
        if (frameWidth > 0 && frameHeight > 0 && mGraphicOverlayList.size() > 0) {
            for (GraphicOverlay graphicOverlay : new ArrayList<>(mGraphicOverlayList)) {
                graphicOverlay.draw(canvas);
            }
        }
    }

    public void process(IProcessFrame processFrame) {
        facing = processFrame.getFacing();
        float pictureWidth;
        float pictureHeight;
        // A portrait rotation swaps the axes: a 640x480 frame with a 4000x3000 picture gives a
        // 480x640 frame and a 3000x4000 picture. In a 1080x1920 view that yields width factor
        // 2.25, height factor 3.0, scaleFactor 3.0 and pictureScaleFactor max(480/3000, 640/4000)
        // = 0.16.
        if (isPortrait(processFrame.getRotation())) {
            frameWidth = processFrame.getHeight();
            frameHeight = processFrame.getWidth();
            pictureWidth = processFrame.getPictureHeight();
            pictureHeight = processFrame.getPictureWidth();
        } else {
            frameWidth = processFrame.getWidth();
            frameHeight = processFrame.getHeight();
            pictureWidth = processFrame.getPictureWidth();
            pictureHeight = processFrame.getPictureHeight();
        }
        // These are 0 before layout, which makes both view scale factors 0.
        int width = getWidth();
        int height = getHeight();
        widthScaleFactor = ((float) width) / frameWidth;
        heightScaleFactor = ((float) height) / frameHeight;
        scaleFactor = Math.max(widthScaleFactor, heightScaleFactor);
        float scaledW = frameWidth / pictureWidth;
        float scaledH = frameHeight / pictureHeight;
        pictureScaleFactor = Math.max(scaledW, scaledH);
        if (mProcessorGraphicOverlayMap.size() > 0) {
            // Keys are copied so registration changes during the loop don't disturb it; a
            // processor removed meanwhile gets null and is skipped.
            List<IVisionProcessor> keys = new ArrayList<>(mProcessorGraphicOverlayMap.keySet());
            for (IVisionProcessor visionProcessor : keys) {
                GraphicOverlay graphicOverlay = mProcessorGraphicOverlayMap.get(visionProcessor);
                if (graphicOverlay != null) {
                    visionProcessor.process(processFrame, graphicOverlay);
                }
            }
        }
    }

    public void stop() {
        if (mProcessorGraphicOverlayMap.size() > 0) {
            List<IVisionProcessor> keys = new ArrayList<>(mProcessorGraphicOverlayMap.keySet());
            for (IVisionProcessor visionProcessor : keys) {
                visionProcessor.stop();
            }
        }
    }

    /**
     * rotation counts quarter turns, so 1 and 3 are 90 and 270 degrees, where width and height
     * trade places on screen.
     */
    private boolean isPortrait(int rotation) {
        return rotation == 1 || rotation == 3;
    }
}
