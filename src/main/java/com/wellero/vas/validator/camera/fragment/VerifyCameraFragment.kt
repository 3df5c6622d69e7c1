/*
 * Adds live verification to the framed camera. A processor supplied by the subclass reports pass
 * or fail; each result recolours the frame green or red and calls hooks that subclasses override.
 * At High level the shutter appears only while verification passes; at Low level it is shown from
 * the start. The pass state at the moment of the shot is sent back with the image under the verify
 * key.
 */
package com.wellero.vas.validator.camera.fragment

import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Color
import com.wellero.vas.camera.VasCameraView
import com.wellero.vas.camera.graphic.GraphicOverlay
import com.wellero.vas.camera.oservableresult.VasPhotoResult
import com.wellero.vas.validator.camera.R
import com.wellero.vas.validator.camera.VerifyLevel
import com.wellero.vas.validator.camera.processor.VerifyProcessor

const val NEED_VERIFY = "needVerify"
const val VERIFY_LEVEL = "verifyLevel"
const val VERIFY_LEVEL_HIGH = 1
const val VERIFY_LEVEL_LOW = 0
const val VERIFY_RESULT = "verify"

abstract class VerifyCameraFragment : FrameCameraFragment() {

    private val NORMAL_COLOR = Color.WHITE
    private val PASS_COLOR = Color.GREEN
    private val NOT_PASS_COLOR = Color.RED

    private var mCurrentVerify = false
    private var mSendVerifyResult = false

    protected var needVerify = true

    protected var verifyLevel = VerifyLevel.Low

    override fun onInitData() {

        arguments?.let {
            // Missing keys default to verification on and High level; an unknown level value
            // leaves the Low default.
            needVerify = it.getBoolean(NEED_VERIFY, true)

            when (it.getInt(VERIFY_LEVEL, VERIFY_LEVEL_HIGH)) {
                VERIFY_LEVEL_LOW -> verifyLevel = VerifyLevel.Low
                VERIFY_LEVEL_HIGH -> verifyLevel = VerifyLevel.High
            }
        }

        // Runs after the level is read, since the parent's onInitData calls onInitFrame, which
        // branches on needVerify.
        super.onInitData()
    }

    override fun onInitFrame(pLabel: String?, pRatio: Float?) {
        super.onInitFrame(pLabel, pRatio)

        // A null ratio, which happens when there are no arguments, becomes 0.
        val ratio = pRatio ?: 0f

        if (needVerify) {
            onInitNeedVerify(ratio)
        } else {
            onInitUnNeedVerify()
        }
    }

    protected open fun onInitUnNeedVerify() {
        setFrameColor(NORMAL_COLOR)
        showShutterButton()
    }

    protected open fun onInitNeedVerify(pRatio: Float) {

        // Needs the fragment view to exist, as the camera view is looked up by id.
        val cameraOverlayView = view!!.findViewById<VasCameraView>(R.id.cameraView)!!.cameraOverlayView

        val processor = initProcessor(pRatio)

        processor.observeVerifyData(this, Observer {
            // Each result sets the frame colour before the hook runs, so hooks see the colour
            // already updated.
            mCurrentVerify = it!!
            if (mCurrentVerify) {
                //pass
                setFrameColor(PASS_COLOR)
                onVerifySuccess()
            } else {
                //not pass
                setFrameColor(NOT_PASS_COLOR)
                onVerifyFail()
            }
        })

        cameraOverlayView.addProcessor(processor, GraphicOverlay(
                view!!.findViewById<VasCameraView>(R.id.cameraView)!!.cameraOverlayView))

        //default not pass
        setFrameColor(NOT_PASS_COLOR)

        when (verifyLevel) {
            VerifyLevel.Low -> {
                //need show
                showShutterButton()
            }
            VerifyLevel.High -> {
                //high
                hideShutterButton()
            }
        }
    }

    protected open fun onVerifySuccess() {

        if (verifyLevel == VerifyLevel.High) {
            //high
            showShutterButton()
        } else {
            //low level pass do nothing

        }
    }

    protected open fun onVerifyFail() {
        if (verifyLevel == VerifyLevel.High) {
            hideShutterButton()
        }else {
            //low level not pass do nothing

        }
    }

    protected abstract fun initProcessor(pRatio: Float): VerifyProcessor

    override fun onTakePhoto(pPhotoResult: VasPhotoResult) {
        // Captures the pass state at shutter time, so results arriving while the photo is saved do
        // not change what is returned.
        mSendVerifyResult = mCurrentVerify
        super.onTakePhoto(pPhotoResult)
    }

    override fun returnResultSuccess(pData: Intent) {
        // The verify extra is added only when verification was enabled.
        if(needVerify){
            pData.putExtra(VERIFY_RESULT, mSendVerifyResult)
        }
        super.returnResultSuccess(pData)
    }
}
