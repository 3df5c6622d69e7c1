/*
 * Adapts a Mobile Vision Face to the VasFace interface so validator code can read a face without
 * depending on the detection library. Each property reads from the wrapped face on every access.
 * Landmarks are looked up by index and copied into new VasFaceLandmark objects.
 */
package com.wellero.vas.visioncamera

import android.graphics.PointF
import android.graphics.Rect

import com.google.android.gms.vision.face.Face
import com.google.android.gms.vision.face.Landmark
import com.wellero.vas.validator.camera.VasFace
import com.wellero.vas.validator.camera.VasFaceLandmark
import com.wellero.vas.visioncamera.kotlin.getBoundingBox

class VisionVasFace(val mFace: Face) : VasFace {
    override val id: Int
        get() = mFace.id

    override val boundingBox: Rect
        get() = mFace.getBoundingBox()

    override val leftEyeOpenProbability: Float
        get() = mFace.isLeftEyeOpenProbability

    override val rightEyeOpenProbability: Float
        get() = mFace.isRightEyeOpenProbability

    override val smilingProbability: Float
        get() = mFace.isSmilingProbability

    // Maps the VasFace landmark index to the Mobile Vision landmark type
    override fun getLandmark(pLandmark: Int): VasFaceLandmark? {
        // Indices outside 0 to 9, such as -1 or 10, fall through to else and return null.
        return when (pLandmark) {
            0 -> getLandmarkImpl(Landmark.BOTTOM_MOUTH)
            1 -> getLandmarkImpl(Landmark.RIGHT_MOUTH)
            2 -> getLandmarkImpl(Landmark.LEFT_MOUTH)
            3 -> getLandmarkImpl(Landmark.RIGHT_EYE)
            4 -> getLandmarkImpl(Landmark.LEFT_EYE)
            5 -> getLandmarkImpl(Landmark.RIGHT_EAR)
            6 -> getLandmarkImpl(Landmark.LEFT_EAR)
            7 -> getLandmarkImpl(Landmark.RIGHT_CHEEK)
            8 -> getLandmarkImpl(Landmark.LEFT_CHEEK)
            9 -> getLandmarkImpl(Landmark.NOSE_BASE)
            else -> null
        }
    }

    /**
     * Scans the face's landmarks in order and returns the first one whose type matches, with its
     * position copied into a new PointF. Returns null when the landmark list is null or holds no
     * landmark of that type.
     */
    private fun getLandmarkImpl(pLandmark: Int): VasFaceLandmark? {
        val landmarks = mFace.landmarks
        landmarks?.forEach {
            if (it.type == pLandmark) {
                val landmark = VasFaceLandmark()
                landmark.position = PointF(it.position.x, it.position.y)
                return landmark
            }
        }
        return null
    }
}
