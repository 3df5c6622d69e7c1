/*
 * Base drawable element whose position and size are kept in camera-frame coordinates and drawn
 * through an IGraphicOverlay. draw moves the canvas to the bound's scaled top-left, lets
 * subclasses paint in local coordinates through onDraw, and then restores the canvas. Position and
 * size are scaled per axis with the overlay's width and height factors. A graphic marked as a
 * vision graphic is also mirrored horizontally when the front camera is in use.
 */
package com.wellero.vas.camera.graphic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.support.annotation.NonNull;

public class Graphic implements IGraphic {
    /**
     * Graphic board - to set camera scale config
     */
    private IGraphicOverlay mGraphicOverlay;
    /**
     * Graphic bound
     */
    private float x;
    private float y;
    private float width;
    private float height;
    /**
     * Is Graphic for process vision
     */
    private boolean mIsVisionGraphic = false;
    public Graphic(IGraphicOverlay graphicOverlay) {
        this.mGraphicOverlay = graphicOverlay;
    }

    public void setVisionGraphic(boolean visionGraphic) {
        mIsVisionGraphic = visionGraphic;
    }

    protected int getFacing() {
        return mGraphicOverlay.getFacing();
    }

    protected float getFrameWidth() {
        return mGraphicOverlay.getFrameWidth();
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setBound(@NonNull RectF bound) {
        x = bound.left;
        y = bound.top;
        width = bound.width();
        height = bound.height();
    }

    /**
     * A new RectF is built on each call, so editing it does not move the graphic.
     */
    public RectF getBound() {
        return new RectF(x, y, x + width, y + height);
    }

    public float getTranslateX() {
        return this.translateX(this.x);
    }

    public float getTranslateY() {
        return this.translateY(this.y);
    }

    /**
     * Scaled to view pixels; unlike the position, the size is never mirrored.
     */
    public float getWidthScaled() {
        return this.scaleX(width);
    }

    public float getHeightScaled() {
        return this.scaleY(height);
    }

    @Override
    public Context getContext() {
        return mGraphicOverlay.getContext();
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore keep this translation from shifting anything drawn later on the same
        // canvas.
        canvas.save();
        canvas.translate(getTranslateX(), getTranslateY());
        onDraw(canvas);
        canvas.restore();
    }

    protected void postInvalidate() {
        mGraphicOverlay.postInvalidate();
    }

    protected void onDraw(Canvas canvas) {
    }

    /**
     * Mirroring example: with frame width 480, x 100, width 50 and width factor 2.25, the left
     * edge is (480 - 100 - 50) * 2.25 = 742.5 instead of 100 * 2.25 = 225.
     */
    protected float translateX(float x) {
        if (mIsVisionGraphic) {
            if (getFacing() == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return scaleX(this.getFrameWidth() - x - this.width);
            }
        }
        return scaleX(x);
    }

    public float translateY(float y) {
        return scaleY(y);
    }

    /**
     * The factor is read from the overlay on each call, so the latest frame's scaling applies.
     */
    protected float scaleX(float horizontal) {
        return horizontal * mGraphicOverlay.getWidthScaleFactor();
    }

    protected float scaleY(float vertical) {
        return vertical * mGraphicOverlay.getHeightScaleFactor();
    }
}
