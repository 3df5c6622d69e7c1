/*
 * Plain framed camera that sets the frame ratio to 0 before the parent reads arguments.
 */
package com.wellero.vas.validator.camera.fragment

class NormalCameraFragment : FrameCameraFragment() {

    override fun onInitData() {
        arguments?.putFloat(RATIO, 0.0f)
        super.onInitData()
    }
}
