package com.wellero.vas.mlkitcamera.fragment

import com.wellero.vas.mlkitcamera.processor.mlkit.idcarddetector.IDCardProcessor
import com.wellero.vas.validator.camera.fragment.RATIO
import com.wellero.vas.validator.camera.fragment.VerifyCameraFragment
import com.wellero.vas.validator.camera.processor.VerifyProcessor

/**
 * Card camera: the frame has the ID card's shape (428 x 270) and the card's face photo is checked.
 */
class IDCardCameraFragment : VerifyCameraFragment() {

    override fun onInitData() {
        arguments?.putFloat(RATIO, 428f / 270f)
        super.onInitData()
    }

    override fun initProcessor(pRatio: Float): VerifyProcessor {
        return IDCardProcessor(context!!, pRatio)
    }
}
