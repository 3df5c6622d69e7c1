/*
 * Scores 1 when the face frame's pixel width lies within the inclusive min to max range, and 0
 * otherwise or when no frame is set.
 */
package com.wellero.vas.validator.camera.validator.impl

import android.graphics.Rect

class FaceSizePixelValidator(private val mMinWidth: Float, private val mMaxWidth: Float) :
    ValueValidator {
    private var faceFrame: Rect? = null
    fun setFaceFrame(pFaceFrame: Rect): FaceSizePixelValidator {
        faceFrame = pFaceFrame
        return this
    }

    override fun validate(): Float {
        return when {
            faceFrame?.width()?.toFloat()?.let { it in mMinWidth..mMaxWidth } == true -> 1f
            else -> 0f
        }
    }
}
