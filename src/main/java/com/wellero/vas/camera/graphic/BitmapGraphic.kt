/*
 * Draws a single bitmap at the graphic's origin. It keeps the graphic's width and height equal to
 * the bitmap's pixel size, or zero when there is no bitmap.
 */
package com.wellero.vas.camera.graphic

import android.graphics.Bitmap
import android.graphics.Canvas

class BitmapGraphic : Graphic {
    private var bitmap: Bitmap?

    constructor(pGraphicOverlay: GraphicOverlay,
                bitmap: Bitmap?) : super(pGraphicOverlay) {
        this.bitmap = bitmap

        setBitmap(this.bitmap)
    }

    /**
     * Size follows the bitmap: a 640x480 bitmap sets width 640f and height 480f, and null sets
     * both to 0f.
     */
    fun setBitmap(pBitmap: Bitmap?) {
        bitmap = pBitmap
        bitmap?.let {
            setWidth(bitmap!!.width.toFloat())
            setHeight(bitmap!!.height.toFloat())
        } ?: run {
            setWidth(0f)
            setHeight(0f)
        }
    }

    /**
     * Draws unscaled at 0,0 in the canvas's current coordinates, with a null paint.
     */
    override fun onDraw(pCanvas: Canvas?) {
        bitmap?.let {
            pCanvas?.drawBitmap(it, 0f, 0f, null)
        }
    }
}
