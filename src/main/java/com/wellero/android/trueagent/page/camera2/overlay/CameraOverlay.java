/*
 * Draws a camera guide: a white stroked rectangle of a set size, centered in the view, with a
 * title centered above it. Both are rotated together around the view center by a set angle.
 * Callers configure it through the chained ICameraOverlay setters, which only store values, and
 * then call invalidate() so that onDraw picks them up. Size, rotation and title are read fresh on
 * every draw.
 */
package com.wellero.android.trueagent.page.camera2.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.cyneno.android.tool.utils.UiUtils;

public class CameraOverlay extends View implements ICameraOverlay
{
    private TextPaint mTextPaint;
    private Paint mFramePaint;

    /**
     * Pixel bounds of the current title, remeasured by setTitle and used by onDraw for the title's
     * vertical offset.
     */
    private Rect mTextBound = new Rect();

    private String mTitle;
    private int mRotation;

    private int mFrameWidth;
    private int mFrameHeight;

    public CameraOverlay(Context context)
    {
        super(context);
        init();
    }

    public CameraOverlay(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    @Override
    public CameraOverlay setRotation(int rotation)
    {
        mRotation = rotation;
        return this;
    }

    @Override
    public CameraOverlay setFrame(int width, int height)
    {
        mFrameWidth = width;
        mFrameHeight = height;
        return this;
    }

    @Override
    public CameraOverlay setTitle(String title)
    {
        mTitle = title;
        // The title must be non-null, since its length is read here; measuring now keeps text
        // measurement out of onDraw.
        mTextPaint.getTextBounds(mTitle, 0, mTitle.length(), mTextBound);

        return this;
    }

    private void init()
    {
        float textSize = UiUtils.getSPToPixel(getContext(), 20);
        float lineWidth = UiUtils.convertDpiToPixel(getContext(), 1);

        mTextPaint = new TextPaint();
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setAlpha(0xCC);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);

        mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFramePaint.setStrokeWidth(lineWidth);
        mFramePaint.setColor(0xFFFFFFFF);
        mFramePaint.setStyle(Paint.Style.STROKE);

        // Runs after mTextPaint exists so the measurement in setTitle works, and leaves mTitle
        // non-null for onDraw.
        setTitle("Test");
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        final int clientWidth = getWidth();
        final int clientHeight = getHeight();

        final int clientXCenter = clientWidth / 2;
        final int clientYCenter = clientHeight / 2;

        // Frame coordinates are relative to the view center, where the canvas origin is moved
        // below; e.g. an 800x500 frame spans -400..400 by -250..250.
        int frameLeft = -mFrameWidth / 2;
        int frameTop = -mFrameHeight / 2;

        int frameRight = frameLeft + mFrameWidth;
        int frameBottom = frameTop + mFrameHeight;

        int titleX = 0;
        // With CENTER alignment and x 0, the title is centered horizontally, and its baseline sits
        // half a text height above the frame top, e.g. -250 - 40/2 = -270. A 1900-high frame in a
        // 1920-high view gives 960 + (-950 - 40) = -30 < 20, so the title moves inside to -950 +
        // 40 + 20 = -890.
        int titleY = frameTop - mTextBound.height() / 2;

        // Move the title below the frame top when it would leave the view
        if(clientYCenter + (frameTop - mTextBound.height()) < 20)
            titleY = frameTop + mTextBound.height() + 20;

        int degree = mRotation;

        canvas.save();
        {
            // Translating before rotating makes the view center the pivot; save and restore keep
            // the transform from affecting later drawing.
            canvas.translate(clientXCenter, clientYCenter);
            canvas.rotate(degree);

            canvas.drawRect(frameLeft, frameTop, frameRight, frameBottom, mFramePaint);
            canvas.drawText(mTitle, titleX, titleY, mTextPaint);
        }
        canvas.restore();
    }
}
