/*
 * Holds a frame rectangle, orientation and title for an overlay view, set through chained methods
 * that return the view itself; onDraw delegates to View.
 */
package com.wellero.android.trueagent.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CameraOverlayView extends View {
    private Rect mFrame;
    private int mOrientation;
    private String mTitle;

    public CameraOverlayView(Context context) {
        super(context);
    }

    public CameraOverlayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Private, so the orientation and frame can be set only from inside this class.
     */
    private CameraOverlayView orientation(int orientation) {
        mOrientation = orientation;
        return this;
    }

    private CameraOverlayView frame(Rect frame) {
        mFrame = frame;
        return this;
    }

    /**
     * Public chained setter; it does not call invalidate, so this call alone does not redraw the
     * view.
     */
    public CameraOverlayView title(String title) {
        mTitle = title;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
