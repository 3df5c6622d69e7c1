/*
 * Draws an outlined rectangle from the origin to the graphic's scaled width and height, using a
 * 12-pixel white stroke whose color callers can change.
 */
package com.wellero.vas.camera.graphic

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.annotation.ColorInt

class RectGraphic(pGraphicOverlay: GraphicOverlay) : Graphic(pGraphicOverlay) {
    private val mPaint = Paint()

    init {
        with(mPaint) {
            strokeWidth = 12f
            style = Paint.Style.STROKE
            color = Color.WHITE
        }
    }

    /**
     * Only the color changes; stroke width and style stay as set in init, and the new color shows
     * on the next draw.
     */
    fun setRectColor(@ColorInt pColor: Int) {
        mPaint.color = pColor
    }

    override fun onDraw(pCanvas: Canvas?) {
        pCanvas?.drawRect(0f, 0f, getWidthScaled(), getHeightScaled(), mPaint)
    }
}
