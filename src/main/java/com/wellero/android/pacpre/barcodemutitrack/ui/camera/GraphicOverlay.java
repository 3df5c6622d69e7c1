package com.wellero.android.pacpre.barcodemutitrack.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.wellero.android.pacpre.barcodemutitrack.BarcodeGraphic;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A view which renders a series of custom graphics to be overlayed on top of an associated preview (i.e., the camera preview). The creator can add graphics,
 * objects, update the objects, and/or remove them, triggering the appropriate drawing and invalidation within the view. <p> Supports scaling and mirroring of
 * the graphics relative the camera's preview properties. The idea is that detection items are expressed in terms of a preview size, but need to be scaled up
 * to the full view size, and also mirrored in the case of the front-facing camera. <p> Associated {@link Graphic} items should use the following methods to
 * convert to view coordinates for the graphics that are drawn: <ol> <li>{@link Graphic#scaleX(float)} and {@link Graphic#scaleY(float)} adjust the size of
 * the supplied value from the preview scale to the view scale.</li> <li>{@link Graphic#translateX(float)} and {@link Graphic#translateY(float)} adjust the
 * coordinate from the preview's coordinate system to the view coordinate system.</li> </ol>
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
    private final Object mLock = new Object();
    private int mPreviewWidth;
    private float mWidthScaleFactor = 1.0f;
    private int mPreviewHeight;
    private float mHeightScaleFactor = 1.0f;
    private int mFacing = 0;
    public Set<T> mGraphics = new HashSet<>();
    private T mFirstGraphic;

    public static abstract class Graphic {
        private GraphicOverlay mOverlay;

        public Graphic(GraphicOverlay overlay) {
            this.mOverlay = overlay;
        }

        /**
         * Draw the graphic on the supplied canvas. Drawing should use the following methods to convert to view coordinates for the graphics that are drawn:
         * <ol> <li>{@link Graphic#scaleX(float)} and {@link Graphic#scaleY(float)}
         * adjust the size of the supplied value from the preview scale to the view scale.</li> <li>{@link Graphic#translateX(float)} and {@link
         * Graphic#translateY(float)} adjust the coordinate from the preview's coordinate system to the view coordinate system.</li> </ol>
         *
         * @param canvas drawing canvas
         */
        public abstract void draw(Canvas canvas);

        /**
         * Adjusts a horizontal value of the supplied value from the preview scale to the view scale.
         */
        public float scaleX(float horizontal) {
            return horizontal * mOverlay.mWidthScaleFactor;
        }

        /**
         * Adjusts a vertical value of the supplied value from the preview scale to the view scale.
         */
        public float scaleY(float vertical) {
            return vertical * mOverlay.mHeightScaleFactor;
        }

        public float widthScaleFactor(){
            return mOverlay.mWidthScaleFactor;
        }

        public float heightScaleFactor(){
            return mOverlay.mHeightScaleFactor;
        }

        /**
         * Adjusts the x coordinate from the preview's coordinate system to the view coordinate system.
         */
        public float translateX(float x) {
            // the front camera's preview is mirrored
            if (mOverlay.mFacing == CameraSource.CAMERA_FACING_FRONT) {
                return mOverlay.getWidth() - scaleX(x);
            } else {
                return scaleX(x);
            }
        }

        /**
         * Adjusts the y coordinate from the preview's coordinate system to the view coordinate system.
         */
        public float translateY(float y) {
            return scaleY(y);
        }

        public void postInvalidate() {
            mOverlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes all graphics from the overlay.
     */
    public void clear() {
        synchronized (mLock) {
            mGraphics.clear();
            mFirstGraphic = null;
        }
        postInvalidate();
    }

    /**
     * Adds a graphic to the overlay.
     */
    public void add(T graphic) {
        synchronized (mLock) {
            mGraphics.add(graphic);
            if (mFirstGraphic == null)
                mFirstGraphic = graphic;
        }
        postInvalidate();
    }

    /**
     * Removes a graphic from the overlay.
     */
    public void remove(T graphic) {
        synchronized (mLock) {
            mGraphics.remove(graphic);
            if (mFirstGraphic != null && mFirstGraphic.equals(graphic))
                mFirstGraphic = null;
        }
        postInvalidate();
    }

    public T getFirstGraphic() {
        synchronized (mLock) {
            return mFirstGraphic;
        }
    }

    public T getGraphic(float x, float y) {
        Log.d("Test", "Testtt x = " + x);
        Log.d("Test", "Testtt y = " + y);
        synchronized (mLock) {
            for (T graphic : mGraphics) {
                BarcodeGraphic b = (BarcodeGraphic) graphic;
                b.translateX(x);
                RectF rect = b.getRectBarcode();

                if (rect != null) {
                    Log.d("Test", "Testtt x = " + rect.left + " : " + rect.right);
                    Log.d("Test", "Testtt y = " + rect.top + " : " + rect.bottom);
                    Log.d("Test", "Testtt y+offset = " + (rect.top - 10) + " : " + (rect.bottom + 10 + 15));
                }
                if (rect != null && x > rect.left && x < rect.right && y < rect.bottom + 10 + 15 && y > rect.top - 10) {
                    return graphic;
                }
            }
        }
        return null;
    }

    public void setBarcodeName(BarcodeGraphic graphic, String barcodeName) {
        graphic.setBarcodeName(barcodeName);
    }

    public boolean clearOldSetBarcodeName(String name, String value) {
        boolean isClearOldBarcode = false;
        synchronized (mLock) {
            int size = mGraphics.size();
            if (size > 0) {
                Iterator<T> it = mGraphics.iterator();
                while (it.hasNext()) {
                    BarcodeGraphic barcodeGraphic = (BarcodeGraphic) it.next();
                    if (barcodeGraphic.getName() != null) {
                        if (barcodeGraphic.getName().equals(name)) {
                            if (!barcodeGraphic.getBarcode().displayValue.equals(value)) {
                                Log.d("PACPRE", "bbbbbb =" + barcodeGraphic.getName().equals(name) + " : " + barcodeGraphic.getBarcode().displayValue);
                                isClearOldBarcode = true;
                                barcodeGraphic.setBarcodeName(null);
                            }
                        }
                    }
                }
            }
        }
        return isClearOldBarcode;
    }

    public void delBarcodeName(String barcode) {
        Log.d("TAG G", "delBarcodeName = " + barcode);
        synchronized (mLock) {
            int size = mGraphics.size();
            if (size > 0) {
                Iterator<T> it = mGraphics.iterator();
                while (it.hasNext()) {
                    BarcodeGraphic barcodeGraphic = (BarcodeGraphic) it.next();
                    if (barcodeGraphic.getName() != null) {
                        if (barcodeGraphic.getBarcode().displayValue.equals(barcode)) {
                            Log.d("TAG G", "delBarcodeName = " + barcodeGraphic.getBarcode().displayValue);
                            barcodeGraphic.setBarcodeName(null);
                        }
                    }
                }
            }
        }
    }

    public float widthScaleFactor() {
        return mWidthScaleFactor;
    }

    public float heightScaleFactor() {
        return mHeightScaleFactor;
    }

    /**
     * Sets the camera attributes for size and facing direction, which informs how to transform image coordinates later.
     */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (mLock) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
            mFacing = facing;
        }
        postInvalidate();
    }

    /**
     * Draws the overlay with its associated graphic objects.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (mLock) {
            if ((mPreviewWidth != 0) && (mPreviewHeight != 0)) {
                mWidthScaleFactor = (float) canvas.getWidth() / (float) mPreviewWidth;
                mHeightScaleFactor = (float) canvas.getHeight() / (float) mPreviewHeight;
            }

            for (T graphic : mGraphics) {
                graphic.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }
}
