/*
 * Draws a box around the first face in each camera frame and publishes through LiveData whether
 * that face passes a card-photo check. When a face appears, a new AverageValidator is placed
 * inside an AcceptWeightValidator that expects a score of 0.6. Each update then gives that
 * AverageValidator a freshly built weighted validator, runs the check, publishes the result and
 * draws a green or red box. When the face leaves, the chain is cleared and false is published.
 */
package com.wellero.vas.visioncamera.processor.idcarddetector

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF

import com.google.android.gms.vision.face.Face
import com.wellero.vas.camera.graphic.GraphicOverlay
import com.wellero.vas.camera.graphic.RectGraphic
import com.wellero.vas.camera.process.IProcessFrame
import com.wellero.vas.validator.camera.processor.VerifyProcessor
import com.wellero.vas.validator.camera.validator.impl.AcceptWeightValidator
import com.wellero.vas.validator.camera.validator.impl.AverageValidator
import com.wellero.vas.validator.camera.validator.impl.FacePerfectionValidator
import com.wellero.vas.validator.camera.validator.impl.FixValueValidator
import com.wellero.vas.validator.camera.validator.impl.ValueValidator
import com.wellero.vas.validator.camera.validator.impl.WeightValidator
import com.wellero.vas.visioncamera.VisionVasFace
import com.wellero.vas.visioncamera.kotlin.getBoundingBox
import com.wellero.vas.visioncamera.processor.facedetector.FirstFaceInFrameProcessor

class WorkPermitProcessor(pContext: Context) : FirstFaceInFrameProcessor(pContext, 0f), VerifyProcessor {

    private val NORMAL_COLOR = Color.WHITE
    private val NOT_PASS_COLOR = Color.RED
    private val PASS_COLOR = Color.GREEN

    /**
     * Non-null only while a face is in frame; while it is null, onUpdateFaceInFrame skips
     * validation and reports false.
     */
    private var mAverageValidator: AverageValidator? = null

    private val mVerifyData = MutableLiveData<Boolean>()

    /**
     * Built once on first use and kept across faces; only its inner validator is swapped per face.
     */
    private val mValidator by lazy {
        AcceptWeightValidator().apply {
            setExpectScore(0.6f)
        }
    }

    override fun onFaceInFrameAppeared(pFirstFaceInFrame: Face, pGraphicOverlay: GraphicOverlay, pProcessFrame: IProcessFrame, pRatioFrame: Rect) {
        // A new instance for each appearance, so the previous face's instance is not reused.
        mAverageValidator = AverageValidator()
        mValidator.setValidator(mAverageValidator!!)
        addFaceFrame(pGraphicOverlay, pFirstFaceInFrame.getBoundingBox(), false)
    }

    override fun onUpdateFaceInFrame(pFirstFaceInFrame: Face, pGraphicOverlay: GraphicOverlay, pProcessFrame: IProcessFrame, pRatioFrame: Rect) {
        val pass = mAverageValidator?.let {
            // Replaced on every frame so the check scores the face as it looks in this frame.
            it.validator = initValidator(pFirstFaceInFrame, pRatioFrame)
            mValidator.validate()
        } ?: false
        // LiveData setValue must be called on the main thread, so these callbacks have to run
        // there.
        mVerifyData.value = pass
        addFaceFrame(pGraphicOverlay, pFirstFaceInFrame.getBoundingBox(), pass)
    }

    private fun addFaceFrame(pGraphicOverlay: GraphicOverlay, pBoundingBox: Rect, pPass: Boolean) {
        RectGraphic(pGraphicOverlay).also {
            it.setVisionGraphic(true)
            it.setBound(RectF(pBoundingBox))
            if (pPass) {
                it.setRectColor(PASS_COLOR)
            }else {
                it.setRectColor(NOT_PASS_COLOR)
            }
            pGraphicOverlay.addGraphic(it)
        }
    }

    override fun onFaceInFrameDisappeared(pFirstFaceInFrame: Face, pGraphicOverlay: GraphicOverlay, pProcessFrame: IProcessFrame, pRatioFrame: Rect) {
        mAverageValidator = null
        mValidator.setValidator(null)
        mVerifyData.value = false
        super.onFaceInFrameDisappeared(pFirstFaceInFrame, pGraphicOverlay, pProcessFrame, pRatioFrame)
    }

    private fun initValidator(pFirstFaceInFrame: Face, pRatioFrame: Rect): ValueValidator {
        // Card face perfection gets weight 0.45 and a constant value of 1 gets weight 0.55;
        // WeightValidator decides how the two are combined.
        return WeightValidator()
                .add(FacePerfectionValidator.createForCard().setFace(VisionVasFace(pFirstFaceInFrame)), 0.45f)
                .add(FixValueValidator(1f), 0.55f)
    }

    override fun observeVerifyData(pLifecycleOwner: LifecycleOwner, pObserver: Observer<Boolean>) {
        mVerifyData.observe(pLifecycleOwner, pObserver)
    }
}
