/*
 * Person camera that uses the base person screen with a PersonProcessor.
 */
package com.wellero.vas.mlkitcamera.fragment

import com.wellero.vas.mlkitcamera.processor.mlkit.persondetector.PersonProcessor
import com.wellero.vas.validator.camera.fragment.BasePersonCameraFragment
import com.wellero.vas.validator.camera.processor.VerifyProcessor

class PersonCameraFragment : BasePersonCameraFragment() {

    override fun initProcessor(pRatio: Float): VerifyProcessor {
        // Needs an attached context.
        return PersonProcessor(context!!, this, pRatio)
    }
}
