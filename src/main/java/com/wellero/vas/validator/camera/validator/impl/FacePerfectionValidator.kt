/*
 * Measures how complete a detected face is as the fraction of expected landmark ids that the face
 * reports. The two factory methods fix the expected id lists, and the face must be set before
 * validate is called.
 */
package com.wellero.vas.validator.camera.validator.impl

import com.cyneno.android.tool.Log
import com.wellero.vas.validator.camera.VasFace

class FacePerfectionValidator private constructor(val mExpectLandmarkList: List<Int>) :
    ValueValidator {
    private var mFace: VasFace? = null

    companion object {
        // Landmark ids that must be detected on the face
        fun createForCard(): FacePerfectionValidator {
            return FacePerfectionValidator(listOf(4, 3, 0))
        }

        fun createForPerson(): FacePerfectionValidator {
            return FacePerfectionValidator(listOf(4, 3, 9, 0, 2, 1))
        }
    }

    fun setFace(pFace: VasFace?): FacePerfectionValidator {
        mFace = pFace
        return this
    }

    override fun validate(): Float {
        var sum = 0f
        mFace?.let { face ->
            mExpectLandmarkList.forEach { id ->
                if (face.getLandmark(id) != null) sum++
            }
        }
        Log.e( "Test 1 face perfection sum = $sum")
        // No face gives 0; e.g. with the person list and four of six landmarks found, the result
        // is 4/6, about 0.67.
        return sum / mExpectLandmarkList.size
    }
}
