/*
 * Drawable container of IGraphic children that serves them redraw requests and the camera geometry
 * they need: view and parent sizes, frame size, facing, and view and picture scale factors.
 * GraphicOverlay implements it over a CameraOverlayView.
 */
package com.wellero.vas.camera.graphic;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import org.jetbrains.annotations.Nullable;

public interface IGraphicOverlay extends IGraphic {
    @Override
    Context getContext();

    void addGraphic(@NonNull IGraphic child);

    void removeGraphic(@NonNull IGraphic child);

    void clearGraphic();

    boolean isContainChild(@NonNull IGraphic child);

    void postInvalidate();

    float getWidthScaleFactor();

    float getHeightScaleFactor();

    float getPictureWidthScaleFactor();

    float getPictureHeightScaleFactor();

    int getFacing();

    float getWidth();

    float getFrameWidth();

    float getHeight();

    float getFrameHeight();

    float getWindowWidth();

    float getWindowHeight();

    @Nullable
    Rect calculateFrameWithRatio(float targetRatio);
}
