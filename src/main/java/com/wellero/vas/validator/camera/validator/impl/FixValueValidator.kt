/*
 * Returns the constant score given at construction on every call.
 */
package com.wellero.vas.validator.camera.validator.impl

class FixValueValidator(private val mFixValue: Float) : ValueValidator {
    override fun validate(): Float {
        return mFixValue
    }
}
