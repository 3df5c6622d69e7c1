/*
 * Scores 1 when the last face rectangle given lies fully inside the fixed frame, and 0 otherwise,
 * including when no face has been set.
 */
package com.wellero.vas.validator.camera.validator.impl

import android.graphics.RectF

class FaceInFrameValidator(private val mFrame: RectF) : ValueValidator {
    private var mFace: RectF? = null

    fun setFace(pFace: RectF): FaceInFrameValidator {
        mFace = pFace
        return this
    }

    override fun validate(): Float {
        return when {
            mFace != null -> mFace!!.run {
                // Works on a copy with the same edges, so the caller's rectangle is left
                // untouched; a face with edges equal to the frame's still counts as inside.
                val rect = RectF().apply {
                    left = this@run.left
                    top = this@run.top
                    right = left + this@run.width()
                    bottom = top + this@run.height()
                }
                when {
                    mFrame.contains(rect) -> 1f
                    else -> 0f
                }
            }
            else -> 0f
        }
    }
}
