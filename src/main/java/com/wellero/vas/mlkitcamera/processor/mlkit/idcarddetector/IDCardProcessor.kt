/*
 * Decides frame by frame whether the first face in the camera frame scores well enough as an ID
 * card photo, and publishes the Boolean verdict through LiveData. The base face processor drives
 * three callbacks. When a face appears, a fresh averaging validator is placed inside the accepting
 * validator. Each update rebuilds the weighted check for the current face and runs it. When the
 * face disappears, both validators are torn down and false is published.
 */
package com.wellero.vas.mlkitcamera.processor.mlkit.idcarddetector

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Rect
import android.graphics.RectF

import com.google.android.gms.vision.face.Face
import com.wellero.vas.camera.graphic.GraphicOverlay
import com.wellero.vas.camera.process.IProcessFrame
import com.wellero.vas.validator.camera.processor.VerifyProcessor
import com.wellero.vas.validator.camera.validator.impl.AcceptWeightValidator
import com.wellero.vas.validator.camera.validator.impl.AverageValidator
import com.wellero.vas.validator.camera.validator.impl.FacePerfectionValidator
import com.wellero.vas.validator.camera.validator.impl.FaceSizeValidator
import com.wellero.vas.validator.camera.validator.impl.ValueValidator
import com.wellero.vas.validator.camera.validator.impl.WeightValidator
import com.wellero.vas.visioncamera.VisionVasFace
import com.wellero.vas.visioncamera.kotlin.getBoundingBox
import com.wellero.vas.visioncamera.processor.facedetector.FirstFaceInFrameProcessor

/**
 * The class is open, so subclasses can override the callbacks. The callbacks set the LiveData
 * value directly, so they must run on the main thread.
 */
open class IDCardProcessor(pContext: Context, ratio: Float) : FirstFaceInFrameProcessor(pContext, ratio), VerifyProcessor {

    /**
     * This is null whenever no face is in frame. It is set on appearance and cleared on
     * disappearance, which is why updates publish false until a face has appeared.
     */
    private var mAverageValidator: AverageValidator? = null

    private val mVerifyData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Built on first access and configured with an expected score of 0.6, which the wrapped
     * averaging result is judged against.
     */
    private val mValidator: AcceptWeightValidator by lazy {
       AcceptWeightValidator()
              .also { it.setExpectScore(0.6f) }
    }

    override fun onFaceInFrameAppeared(pFirstFaceInFrame: Face, pGraphicOverlay: GraphicOverlay, pProcessFrame: IProcessFrame, pRatioFrame: Rect) {
        // A new instance for each appearance, so nothing held by the previous face's validator
        // carries over.
        mAverageValidator = AverageValidator()
        mValidator.setValidator(mAverageValidator!!)
        super.onFaceInFrameAppeared(pFirstFaceInFrame, pGraphicOverlay, pProcessFrame, pRatioFrame)
    }

    override fun onUpdateFaceInFrame(pFirstFaceInFrame: Face, pGraphicOverlay: GraphicOverlay, pProcessFrame: IProcessFrame, pRatioFrame: Rect) {
        // Each frame builds a weighted validator from the current face and frame, gives it to the
        // averaging validator and asks the accepting validator for the verdict. If no face has
        // appeared, the chain stops at null and false is published. The value is set on every
        // frame, so observers are notified even when the verdict is unchanged.
        mVerifyData.value = mAverageValidator
                ?.also { it.validator = initValidator(pFirstFaceInFrame, pRatioFrame) }
                ?.let { mValidator.validate() }
                ?: false
        super.onUpdateFaceInFrame(pFirstFaceInFrame, pGraphicOverlay, pProcessFrame, pRatioFrame)
    }

    override fun onFaceInFrameDisappeared(pFirstFaceInFrame: Face, pGraphicOverlay: GraphicOverlay, pProcessFrame: IProcessFrame, pRatioFrame: Rect) {
        mAverageValidator = null
        // The wrapped validator is cleared along with the averaging one, so the accepting
        // validator keeps no reference to the discarded session.
        mValidator.setValidator(null)
        mVerifyData.value = false
        super.onFaceInFrameDisappeared(pFirstFaceInFrame, pGraphicOverlay, pProcessFrame, pRatioFrame)
    }

    /**
     * The weights are 0.45 for card-style face perfection and 0.55 for face size, summing to 1.0.
     * Face size is checked with the arguments 0.13 and 0.16 against the face's bounding box and
     * the ratio frame converted to a float rectangle.
     */
    private fun initValidator(pFirstFaceInFrame: Face, pRatioFrame: Rect) : ValueValidator {
        return WeightValidator()
                .add(FacePerfectionValidator.createForCard().setFace(VisionVasFace(pFirstFaceInFrame)),0.45f)
                .add(FaceSizeValidator(0.13f, 0.16f)
                        .also {
                            it.face = pFirstFaceInFrame.getBoundingBox()
                            it.frame = RectF(pRatioFrame)
                        }, 0.55f)
    }

    /**
     * Observers are bound to the given lifecycle owner, so they receive verdicts only while it is
     * active and are removed when it is destroyed.
     */
    override fun observeVerifyData(pLifecycleOwner: LifecycleOwner, pObserver: Observer<Boolean>) {
        mVerifyData.observe(pLifecycleOwner, pObserver)
    }

}
