/*
 * Scores 1 once the blink count set by the caller reaches the accepted count, otherwise 0.
 */
package com.wellero.vas.validator.camera.validator.impl

class EyeBlinkValidator : ValueValidator {
    private var mEyeBlinkCount = 0
    private var mEyeBlinkAcceptCount = 1

    fun setEyeBlinkCount(pCount: Int) {
        mEyeBlinkCount = pCount
    }

    fun setEyeBlinkAcceptCount(pAcceptCount: Int) {
        mEyeBlinkAcceptCount = when {
            // Zero or negative accept counts become 1, so at least one blink is required.
            pAcceptCount <= 0 -> 1
            else -> pAcceptCount
        }
    }

    override fun validate(): Float {
        return when {
            mEyeBlinkCount >= mEyeBlinkAcceptCount -> 1f
            else -> 0f
        }
    }
}
