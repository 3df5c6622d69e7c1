/*
 * Groups IGraphic children on one CameraOverlayView and hands that view's frame geometry to them.
 * draw paints the overlay's own onDraw first, then each child on top in insertion order. The
 * scale, size and facing getters read the view's fields live, so they reflect the most recent
 * process call. The child list is synchronized and copied before drawing, so it can change on
 * another thread while a draw is under way.
 */
package com.wellero.vas.camera.graphic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GraphicOverlay implements IGraphicOverlay {
    private CameraOverlayView mCameraOverlayView;
    private List<IGraphic> mChildList = Collections.synchronizedList(new ArrayList<>());

    public GraphicOverlay(CameraOverlayView cameraOverlayView) {
        mCameraOverlayView = cameraOverlayView;
    }

    @Override
    public Context getContext() {
        return mCameraOverlayView.getContext();
    }

    @Override
    public void addGraphic(@NonNull IGraphic child) {
        mChildList.add(child);
    }

    @Override
    public void removeGraphic(@NonNull IGraphic child) {
        mChildList.remove(child);
    }

    @Override
    public void clearGraphic() {
        if(mChildList != null)
            mChildList.clear();
    }

    @Override
    public boolean isContainChild(@NonNull IGraphic child) {
        return mChildList.contains(child);
    }

    @Override
    public void draw(Canvas canvas) {
        onDraw(canvas);
        if (mChildList != null && mChildList.size() > 0) {
            for (IGraphic child : new ArrayList<>(mChildList)) {
                child.draw(canvas);
            }
        }
    }

    public void onDraw(Canvas canvas) {
    }

    @Override
    public void postInvalidate() {
        mCameraOverlayView.postInvalidate();
    }

    @Override
    public float getWidthScaleFactor() {
        return mCameraOverlayView.widthScaleFactor;
    }

    @Override
    public float getHeightScaleFactor() {
        return mCameraOverlayView.heightScaleFactor;
    }

    /**
     * Both picture factors return the same pictureScaleFactor from the view.
     */
    @Override
    public float getPictureWidthScaleFactor() {
        return mCameraOverlayView.pictureScaleFactor;
    }

    @Override
    public float getPictureHeightScaleFactor() {
        return mCameraOverlayView.pictureScaleFactor;
    }

    @Override
    public int getFacing() {
        return mCameraOverlayView.facing;
    }

    /**
     * getWidth and getHeight give the view's pixel size, while getFrameWidth and getFrameHeight
     * give the frame size in display orientation.
     */
    @Override
    public float getWidth() {
        return mCameraOverlayView.getWidth();
    }

    @Override
    public float getFrameWidth() {
        return mCameraOverlayView.frameWidth;
    }

    @Override
    public float getHeight() {
        return mCameraOverlayView.getHeight();
    }

    @Override
    public float getFrameHeight() {
        return mCameraOverlayView.frameHeight;
    }

    /**
     * Returns the parent's size, or 0 while the view has no parent; the cast throws
     * ClassCastException for a parent that is not a View.
     */
    @Override
    public float getWindowWidth() {
        View v = (View) mCameraOverlayView.getParent();
        if (v != null) {
            return v.getWidth();
        }
        return 0;
    }

    @Override
    public float getWindowHeight() {
        View v = (View) mCameraOverlayView.getParent();
        if (v != null) {
            return v.getHeight();
        }
        return 0;
    }

    @NonNull
    @Override
    public Rect calculateFrameWithRatio(float ratio) {
        Rect frameRect = new Rect();
        int frameWidth = (int) getFrameWidth();
        int frameHeight = (int) getFrameHeight();

        if (ratio <= 0) {
            frameRect.left = 0;
            frameRect.top = 0;
            frameRect.right = frameWidth;
            frameRect.bottom = frameHeight;
        } else {
            int cx = frameWidth / 2;
            int cy = frameHeight / 2;
            int w, h;
            if (frameWidth <= frameHeight) {
                w = (int) (frameWidth * 0.8f);
                h = (int) (w / ratio);
            } else {
                h = (int) (frameHeight * 0.8f);
                w = (int) (h * ratio);
            }
            frameRect.left = cx - w / 2;
            frameRect.top = cy - h / 2;
            frameRect.right = frameRect.left + w;
            frameRect.bottom = frameRect.top + h;
        }
        return frameRect;
    }
}
