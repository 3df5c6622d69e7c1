/*
 * Turns a float score into pass or fail: it passes when the wrapped validator's score reaches the
 * expected threshold (default 1) and fails when no validator is set.
 */
package com.wellero.vas.validator.camera.validator.impl

class AcceptWeightValidator : Validator<Boolean> {
    private var mValidator: ValueValidator? = null
    private var mExpectScore = 1f

    fun setExpectScore(pExpectScore: Float): AcceptWeightValidator {
        mExpectScore = pExpectScore
        return this
    }

    fun setValidator(pValidator: ValueValidator?): AcceptWeightValidator {
        mValidator = pValidator
        return this
    }

    override fun validate(): Boolean {
        return mValidator?.validate()?.let { it >= mExpectScore } ?: false
    }
}
