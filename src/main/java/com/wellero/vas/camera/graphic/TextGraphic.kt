/*
 * Draws an optional text label with a centred, anti-aliased, semi-transparent white paint and
 * keeps the label's measured pixel bounds for callers. setLabel stores and measures the text in
 * one step, so the bounds match the paint as it is at that moment. Changing the typeface or size
 * later does not re-measure.
 */
package com.wellero.vas.camera.graphic

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint

import com.cyneno.android.tool.utils.UiUtils

class TextGraphic(pGraphicOverlay: IGraphicOverlay) : Graphic(pGraphicOverlay) {
    private val mTextBound = Rect()
    private val mTextPaint = TextPaint().apply {
        // The default size is 20sp converted to pixels.
        val textSizeInPixels = UiUtils.getSPToPixel(context, 20)

        with(this) {
            color = Color.WHITE
            // 204 out of 255 gives about 80% opacity.
            alpha = 204
            textSize = textSizeInPixels
            // With CENTER alignment, the x passed to drawText is the horizontal middle of the
            // text.
            textAlign = Paint.Align.CENTER
            isAntiAlias = true
        }
    }
    private var mLabel: String? = null

    /**
     * Returns the same Rect instance that setLabel overwrites, so a held reference changes with
     * later labels.
     */
    val textBound: Rect
        get() {
            return mTextBound
        }

    fun setLabel(pLabel: String?): TextGraphic {
        mLabel = pLabel
        // A null label leaves the previous bounds in place.
        pLabel?.let {
            mTextPaint.getTextBounds(it, 0, it.length, mTextBound)
        }
        return this@TextGraphic
    }

    fun setTypeFace(pTypeface: Typeface?) {
        mTextPaint.typeface = pTypeface
    }

    fun setTextSize(pTextSize: Float) {
        mTextPaint.textSize = pTextSize
    }

    override fun onDraw(pCanvas: Canvas?) {
        mLabel?.let {
            // y=0 is the text baseline, so the glyphs sit mostly above the origin.
            pCanvas?.drawText(it, 0f, 0f, mTextPaint)
        }
    }
}
