/*
 * Running mean of a wrapped validator's scores, sampled once per call.
 */
package com.wellero.vas.validator.camera.validator.impl

class AverageValidator : ValueValidator {
    private var mCount = 0
    private var mSum = 0f
    var validator: ValueValidator? = null

    override fun validate(): Float {
        var validator = validator
        if (validator != null) {
            if (mCount == Int.MAX_VALUE) {
                mCount = 0
                mSum = 0f
            }
            mSum += validator.validate()
            mCount++
        }
        // Reports 0 until more than five samples exist; e.g. six samples summing to 4.8 give 0.8.
        return if (mCount > 5) mSum / mCount else 0f
    }
}
