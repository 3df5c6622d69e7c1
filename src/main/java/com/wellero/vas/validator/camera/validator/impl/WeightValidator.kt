/*
 * Weighted sum of child scores: each added validator is evaluated on every call and its score is
 * multiplied by its weight.
 */
package com.wellero.vas.validator.camera.validator.impl

import com.cyneno.android.tool.Log

class WeightValidator : ValueValidator {
    private val mValidatorWeightMap = mutableMapOf<ValueValidator, Float>()
    fun <T : ValueValidator> add(pValidator: T, pWeightScore: Float): WeightValidator {
        // Adding the same validator again replaces its weight instead of counting it twice.
        mValidatorWeightMap[pValidator] = pWeightScore
        return this
    }

    override fun validate(): Float {
        var sum = 0f
        mValidatorWeightMap.forEach {
            sum += it.key.validate() * it.value
        }
        Log.e("weight sum = $sum")
        return sum
    }
}
