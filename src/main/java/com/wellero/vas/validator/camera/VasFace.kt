package com.wellero.vas.validator.camera

import android.graphics.Rect

/**
 * A detected face as the validators read it. Landmark ids: 0 bottom mouth, 1 right mouth, 2 left
 * mouth, 3 right eye, 4 left eye, 5 right ear, 6 left ear, 7 right cheek, 8 left cheek, 9 nose base.
 */
interface VasFace {
    val id: Int
    val boundingBox: Rect
    val leftEyeOpenProbability: Float
    val rightEyeOpenProbability: Float
    val smilingProbability: Float

    fun getLandmark(pLandmark: Int): VasFaceLandmark?
}
