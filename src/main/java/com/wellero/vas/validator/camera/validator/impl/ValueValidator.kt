/*
 * Validator whose result is a float score, which other validators combine or threshold.
 */
package com.wellero.vas.validator.camera.validator.impl

interface ValueValidator : Validator<Float>
