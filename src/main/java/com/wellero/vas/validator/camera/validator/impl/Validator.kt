/*
 * Single-method contract that produces a result of type T on demand.
 */
package com.wellero.vas.validator.camera.validator.impl

interface Validator<T> {
    fun validate(): T
}
