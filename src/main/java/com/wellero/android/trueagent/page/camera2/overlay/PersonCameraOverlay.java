/*
 * Draws the person-capture overlay. BitmapUtil.drawHalfPerson first paints the preview bitmap and
 * the black fill for the current view size and rotation. A title is then drawn on top, rotated by
 * the same angle and pinned to the view edge that the rotation selects. The setters only store
 * values, and the caller triggers a redraw with invalidate().
 */
package com.wellero.android.trueagent.page.camera2.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.utils.UiUtils;
import com.wellero.android.trueagent.utils.BitmapUtil;

public class PersonCameraOverlay extends View implements ICameraOverlay
{
    private TextPaint mTextPaint;

    private Paint mBGPaint;
    private Rect mTextBound = new Rect();

    private String mTitle;
    private int mRotation;

    private Bitmap mPreviewBitmap;

    public PersonCameraOverlay(Context context)
    {
        super(context);
        init();
    }

    public PersonCameraOverlay(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        float textSize = UiUtils.getSPToPixel(getContext(), 20);

        mTextPaint = new TextPaint();
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setAlpha(0xCC);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);

        mBGPaint = new Paint();
        mBGPaint.setStyle(Paint.Style.FILL);
        mBGPaint.setColor(0xFF000000);

        setTitle("Test");
    }

    @Override
    public ICameraOverlay setTitle(String title)
    {
        mTitle = title;
        // Measured here so that onDraw can derive the title margin; the title must be non-null
        // because its length is read.
        mTextPaint.getTextBounds(mTitle, 0, mTitle.length(), mTextBound);
        return this;
    }

    @Override
    public ICameraOverlay setRotation(int rotation)
    {
        mRotation = rotation;
        return this;
    }

    /**
     * Not part of ICameraOverlay, so callers need the concrete type; the bitmap is handed
     * unchanged to drawHalfPerson on each draw.
     */
    public ICameraOverlay setPreviewImage(Bitmap bitmap)
    {
        mPreviewBitmap = bitmap;
        return this;
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int degree = mRotation;
        boolean isLandscape = degree % 180 == 0;

        Log.e("canvas degree = " + degree);
        Log.e("isLandscape = " + isLandscape);

        final int clientWidth = getWidth();
        final int clientHeight = getHeight();

        final int clientXCenter = clientWidth / 2;
        final int clientYCenter = clientHeight / 2;

        int titleX = clientXCenter;
        int titleY = clientYCenter;
        // Half the text height plus 20 pixels, e.g. 40-pixel-high text gives 40, so the centered
        // title keeps off the edge.
        int titleMargin = mTextBound.height() / 2 + 20;

        // Place the title at the edge matching the rotation
        switch (Math.abs(degree))
        {
            // Math.abs makes -90 and 90 share a case. Any angle other than 90, 180 or 270,
            // including 0, falls to the default and places the title at the top center. E.g. 90 in
            // a 1080x1920 view with margin 40 puts the title at (40, 960).
            case 270:
                titleX = clientWidth - titleMargin;
                break;

            case 180:
                titleY = clientHeight - titleMargin;
                break;

            case 90:
                titleX = titleMargin;
                break;

            default:
                titleY = titleMargin;
                break;
        }

        // The image is painted before the title so that the text stays visible above it.
        BitmapUtil.drawHalfPerson(canvas, clientWidth, clientHeight, mPreviewBitmap, degree, mBGPaint);

        canvas.save();
        {
            // Rotating after translating turns the text around its own anchor, which CENTER
            // alignment places at the middle of the baseline.
            canvas.translate(titleX, titleY);
            canvas.rotate(degree);
            canvas.drawText(mTitle, 0, 0, mTextPaint);
        }
        canvas.restore();
    }

    @Override
    public ICameraOverlay setFrame(int width, int height)
    {
        return this;
    }
}
