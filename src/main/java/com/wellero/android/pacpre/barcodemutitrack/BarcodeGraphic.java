/*
 * Draws one tracked barcode on a camera overlay. Each new Barcode arrives through updateItem, and
 * draw maps its bounding box from frame to view coordinates, widens it to at least 50 by 50, and,
 * when drawing is enabled, fills it with translucent black, adds corner lines and writes the
 * display value. An optional name set through setBarcodeName is drawn in a strip above the box.
 * The value is scaled to span the box's longer side and is rotated 90 degrees when the box is
 * taller than wide. The last mapped box is kept for getRectBarcode.
 */
package com.wellero.android.pacpre.barcodemutitrack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.android.gms.vision.barcode.Barcode;
import com.wellero.android.pacpre.barcodemutitrack.ui.camera.GraphicOverlay;

/**
 * Graphic instance for rendering barcode position, size, and ID within an associated graphic
 * overlay view.
 */
public class BarcodeGraphic extends GraphicOverlay.Graphic {

    private int mId;

    private static final int COLOR_CHOICES[] = {
            Color.BLUE,
            Color.RED,
            Color.GREEN
    };
    private static int mCurrentColorIndex = 0;

    private Paint mRectPaint;
    private Paint mTextPaint2;
    private Paint mTextPaint3;
    private volatile Barcode mBarcode;
    private Context context;
    private Paint mTextPaint;
    private RectF rect;
    private String barcaode_name;
    private int mStrokeWidth = 12;
    /**
     * When false, draw still maps the box and stores it for getRectBarcode but paints nothing.
     */
    private boolean mDrawCode;
    private int mCornerWidth = 32;
    /**
     * Half the stroke width, 6 with the default of 12; drawBarcode extends the horizontal corner
     * lines outward by this much so they cover the outer half of the vertical lines' stroke and
     * the corners close.
     */
    private int mCorderPadding = mStrokeWidth / 2;

    BarcodeGraphic(GraphicOverlay overlay, boolean drawBarcode) {
        super(overlay);
        mDrawCode = drawBarcode;

        context = overlay.getContext();

        // The index is static, so every new graphic advances one counter shared by all instances,
        // wrapping by modulo: 0, 1, 2, 0.
        mCurrentColorIndex = (mCurrentColorIndex + 1) % COLOR_CHOICES.length;
        final int selectedColor = COLOR_CHOICES[mCurrentColorIndex];

        mRectPaint = new Paint();
        mRectPaint.setColor(Color.parseColor("#bb000000"));
        mRectPaint.setStyle(Paint.Style.FILL);
        mRectPaint.setStrokeWidth(mStrokeWidth);

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.YELLOW);
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setTextSize(36);

        mTextPaint2 = new Paint();
        mTextPaint2.setColor(Color.WHITE);
        mTextPaint2.setFakeBoldText(true);
        mTextPaint2.setTextSize(30);

        mTextPaint3 = new Paint();
        mTextPaint3.setColor(Color.WHITE);
        mTextPaint3.setFakeBoldText(true);
        mTextPaint3.setTextSize(36);
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public Barcode getBarcode() {
        return mBarcode;
    }

    /**
     * Updates the barcode instance from the detection of the most recent frame.  Invalidates the
     * relevant portions of the overlay to trigger a redraw.
     */
    void updateItem(Barcode barcode) {
        mBarcode = barcode;
        postInvalidate();
    }

    public void setBarcodeName(String name) {
        this.barcaode_name = name;
        postInvalidate();
    }

    public String getName() {
        return barcaode_name;
    }

    /**
     * Draws the barcode annotations for position, size, and raw value on the supplied canvas.
     */
    @Override
    public void draw(Canvas canvas) {
        // The field is copied into a local once, so the null check and all later reads use the
        // same instance even if updateItem replaces it meanwhile.
        Barcode barcode = mBarcode;
        if (barcode == null) {
            return;
        }

        // The field points at this same object, which is changed in place below, so getRectBarcode
        // returns the mapped and enlarged box.
        RectF rect = new RectF(barcode.getBoundingBox());
        this.rect = rect;

        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);

        float mw = 50;
        float mh = 50;

        float h = rect.bottom - rect.top;
        float w = rect.right - rect.left;

        // A box 20 wide centred at x = 100 becomes left 75 and right 125, so tiny detections still
        // get a visible frame; height is handled the same way below.
        if(w < mw) {
            float x = rect.centerX();
            rect.left = x - (mw / 2);
            rect.right = x + (mw / 2);
            w = mw;
        }

        if(h < mh) {
            float y = rect.centerY();
            rect.top = y - (mh / 2);
            rect.bottom = y + (mh / 2);
            h = mh;
        }

        if(mDrawCode) {
            canvas.drawRect(rect, mRectPaint);

            drawBarcode(canvas, rect, barcode);

            // A box 60 wide by 200 tall gives isRotate true and textSize 200, so the value is
            // sized to the long side and then turned to run along it.
            boolean isRotate = (w < h);
            float textSize = isRotate ? h : w;

            Rect barcodeRect = new Rect();
            barcodeRect.left = (int) rect.left;
            barcodeRect.right = (int) rect.right;
            barcodeRect.top = (int) rect.top;
            barcodeRect.bottom = (int) rect.bottom;

            if (barcaode_name != null) {

                // Top
                {
                    // The name strip sits between 40 and 10 pixels above the box: for a box top of
                    // 300 it spans y 260 to 290, with the box's width.
                    int top = 40;
                    Rect namePort = new Rect();
                    namePort.left = barcodeRect.left;
                    namePort.bottom = barcodeRect.top - 10;
                    namePort.top = barcodeRect.top - top;
                    namePort.right = barcodeRect.right;

                    if (isRotate) {
                        canvas.save();
                        canvas.rotate(90, namePort.exactCenterX(), namePort.exactCenterY());
                    }
                    drawRectText2(barcaode_name, canvas, namePort);
                    if (isRotate) {
                        canvas.restore();
                    }
                }

                // Middle
                {
                    // With a name shown, the value uses the white paint; otherwise the yellow one
                    // below. Each paint's size is reset here on every draw.
                    setTextSizeForWidth(mTextPaint3, textSize, barcode.displayValue);
                    if (isRotate) {
                        canvas.save();
                        canvas.rotate(90, barcodeRect.exactCenterX(), barcodeRect.exactCenterY());
                    }
                    drawRectText(barcode.displayValue, canvas, barcodeRect, mTextPaint3);
                    if (isRotate) {
                        canvas.restore();
                    }
                }
            } else {
                setTextSizeForWidth(mTextPaint, textSize, barcode.displayValue);
                if (isRotate) {
                    canvas.save();
                    canvas.rotate(90, barcodeRect.exactCenterX(), barcodeRect.exactCenterY());
                }
                drawRectText(barcode.displayValue, canvas, barcodeRect, mTextPaint);
                if (isRotate) {
                    canvas.restore();
                }
            }
        }
    }

    private void drawBarcode(Canvas canvas, RectF rect, Barcode barcode) {
        int r = mCorderPadding;

        // left corners
        canvas.drawLine(rect.left - r, rect.top, rect.left + mCornerWidth, rect.top, mRectPaint);
        canvas.drawLine(rect.left, rect.top, rect.left, rect.top + mCornerWidth, mRectPaint);
        canvas.drawLine(rect.left, rect.bottom, rect.left, rect.bottom - mCornerWidth, mRectPaint);
        canvas.drawLine(rect.left - r, rect.bottom, rect.left + mCornerWidth, rect.bottom, mRectPaint);

        // right corners
        canvas.drawLine(rect.right + r, rect.top, rect.right - mCornerWidth, rect.top, mRectPaint);
        canvas.drawLine(rect.right, rect.top, rect.right, rect.top + mCornerWidth, mRectPaint);
        canvas.drawLine(rect.right + r, rect.bottom, rect.right - mCornerWidth, rect.bottom, mRectPaint);
        canvas.drawLine(rect.right, rect.bottom, rect.right, rect.bottom - mCornerWidth, mRectPaint);

        // This uses mTextPaint at whatever size the most recent setTextSizeForWidth call on it
        // left, from an earlier draw, or 36 before any such call.
        canvas.drawText(barcode.displayValue, rect.left, rect.bottom + 100 , mTextPaint);


    }

    private void drawRectText(String text, Canvas canvas, Rect rect, Paint paint) {
        // Centre alignment makes x the text's midpoint; the baseline is placed 18 pixels below the
        // rectangle's centre. Because length equals the text length, start is 0 and the whole
        // string is drawn.
        paint.setTextAlign(Paint.Align.CENTER);
        float w = rect.width();

        float x = rect.exactCenterX();
        float y = rect.exactCenterY();

        int length = text.length();
        int start = (text.length() - length) / 2;

        canvas.drawText(text, start, start+length, x, y+18f, paint);
    }

    private static void setTextSizeForWidth(Paint paint, float desiredWidth,
                                           String text) {

        // Measure the text at a fixed test size.
        final float testTextSize = 48f;
        // The text is measured at 48 and scaled linearly: text 240 wide at 48 with a desired width
        // of 120 gives a size of 48 * 120 / 240 = 24.
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        // Calculate the desired size as a proportion of our testTextSize.
        float desiredTextSize = testTextSize * desiredWidth / bounds.width();

        // Set the paint for that size.
        paint.setTextSize(desiredTextSize);
    }

    /**
     * Same placement as drawRectText, but with the fixed 30-pixel white paint, so the name is
     * never rescaled to the box.
     */
    private void drawRectText2(String text, Canvas canvas, Rect rect) {
        mTextPaint2.setTextAlign(Paint.Align.CENTER);
        float w = rect.width();

        float x = rect.exactCenterX();
        float y = rect.exactCenterY();

        int length = text.length();
        int start = (text.length() - length) / 2;

        canvas.drawText(text, start, start+length, x, y+18f, mTextPaint2);
    }

    /**
     * Null until draw has run with a non-null barcode; afterwards it holds the box from the latest
     * draw, in view coordinates.
     */
    public RectF getRectBarcode() {
        return rect;
    }
}
