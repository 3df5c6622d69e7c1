/*
 * Checks the face width against bounds given as fractions of a frame's width. Setting frame
 * recomputes the pixel bounds, so frame must be set before validate can return 1.
 */
package com.wellero.vas.validator.camera.validator.impl

import android.graphics.Rect
import android.graphics.RectF

import com.cyneno.android.tool.Log

class FaceSizeValidator(private val mMinWidthPercent: Float, private val mMaxWidthPercent: Float) :
    ValueValidator {
    private var mMinWidth = 0f
    private var mMaxWidth = 0f

    var frame: RectF? = null
        set(value) {
            field = value
            if (value != null) {
                // E.g. a frame 1000 wide with fractions 0.3 and 0.6 accepts face widths from 300
                // to 600 inclusive.
                mMinWidth = value.width() * mMinWidthPercent
                mMaxWidth = value.width() * mMaxWidthPercent
            } else {
                mMinWidth = 0f
                mMaxWidth = 0f
            }
        }
    var face: Rect? = null

    override fun validate(): Float {
        // Returns 0 when either frame or face is missing.
        return frame?.let { frame ->
            face?.let { face ->
                Log.e("face size ${face.width()}/${mMinWidth}/${mMaxWidth}")
                when {
                    face.width().toFloat() in mMinWidth..mMaxWidth -> 1f
                    else -> 0f
                }
            } ?: 0f
        } ?: 0f
    }
}
