package com.wellero.vas.visioncamera.fragment

import com.wellero.vas.validator.camera.fragment.VerifyCameraFragment
import com.wellero.vas.validator.camera.processor.VerifyProcessor
import com.wellero.vas.visioncamera.processor.idcarddetector.WorkPermitProcessor

/**
 * Work-permit camera: the whole preview is the frame, and the face box shows the verdict.
 */
class WorkPermitCameraFragment : VerifyCameraFragment() {

    override fun initProcessor(pRatio: Float): VerifyProcessor {
        return WorkPermitProcessor(context!!)
    }
}
