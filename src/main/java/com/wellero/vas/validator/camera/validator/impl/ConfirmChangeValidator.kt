/*
 * Debounces a boolean: the reported result switches to nextResult only after the two differ on
 * mMaxConfirmCount consecutive calls.
 */
package com.wellero.vas.validator.camera.validator.impl

class ConfirmChangeValidator(val mMaxConfirmCount: Int = 5) : Validator<Boolean> {
    private var mCount = 0
    private var mResult = false
    var nextResult = false

    override fun validate(): Boolean {
        val prevResult = mResult
        val currentResult = nextResult
        if (prevResult != currentResult) {
            mCount++
            if (mCount >= mMaxConfirmCount) {
                mResult = currentResult
                mCount = 0
            }
        } else {
            // Any call that agrees with the current result resets the streak.
            mCount = 0
        }
        return mResult
    }
}
