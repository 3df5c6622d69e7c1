/*
 * Decides frame by frame whether the first face in the camera frame passes a person check that
 * combines face perfection, face size and eye blinks into a weighted score, and publishes the
 * Boolean verdict through LiveData. When a face appears, it creates a PersonFace whose blink
 * counts flow through an observer into a blink validator that lives as long as the processor. Each
 * update forwards the face to PersonFace, rebuilds and runs the weighted check, and publishes only
 * on change. When the face disappears, the observer is removed and false is published.
 */
package com.wellero.vas.mlkitcamera.processor.mlkit.persondetector

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.graphics.Rect
import android.graphics.RectF

import com.google.android.gms.vision.face.Face
import com.wellero.vas.camera.graphic.GraphicOverlay
import com.wellero.vas.camera.process.IProcessFrame
import com.wellero.vas.validator.camera.processor.PersonFace
import com.wellero.vas.validator.camera.processor.VerifyProcessor
import com.wellero.vas.validator.camera.validator.impl.AcceptWeightValidator
import com.wellero.vas.validator.camera.validator.impl.AverageValidator
import com.wellero.vas.validator.camera.validator.impl.EyeBlinkValidator
import com.wellero.vas.validator.camera.validator.impl.FacePerfectionValidator
import com.wellero.vas.validator.camera.validator.impl.FaceSizeValidator
import com.wellero.vas.validator.camera.validator.impl.ValueValidator
import com.wellero.vas.validator.camera.validator.impl.WeightValidator
import com.wellero.vas.visioncamera.VisionVasFace
import com.wellero.vas.visioncamera.kotlin.getBoundingBox
import com.wellero.vas.visioncamera.processor.facedetector.FirstFaceInFrameProcessor

/**
 * mLifecycleOwner scopes the blink observer registered on each new PersonFace. The callbacks set
 * LiveData directly, so they must run on the main thread.
 */
class PersonProcessor(pContext: Context, val mLifecycleOwner: LifecycleOwner, ratio: Float) : FirstFaceInFrameProcessor(pContext, ratio), VerifyProcessor {

    private var mAverageValidator: AverageValidator? = null

    private val mVerifyData: MutableLiveData<Boolean> = MutableLiveData()

    private val mValidator: AcceptWeightValidator by lazy {
       AcceptWeightValidator()
              .also { it.setExpectScore(0.6f) }
    }

    /**
     * One instance lasts for the processor's lifetime. The accept count and the observed blink
     * count both land here, and the same object is added to every rebuilt weighted validator.
     */
    private val mEyeBlinkValidator: EyeBlinkValidator  = EyeBlinkValidator()

    private var mPersonFace: PersonFace? = null

    /**
     * Forwards each blink count that the current PersonFace publishes into the shared blink
     * validator.
     */
    private val mEyeBlinkObserver : Observer<Int> = object: Observer<Int> {
        override fun onChanged(pData: Int?) {
            mEyeBlinkValidator.setEyeBlinkCount(pData!!)
        }
    }

    /**
     * Takes effect from the next weighted check, because that check reuses the shared blink
     * validator.
     */
    fun setEyeBlinkAcceptCount(pAcceptCount: Int) {
        mEyeBlinkValidator.setEyeBlinkAcceptCount(pAcceptCount)
    }

    override fun onFaceInFrameAppeared(pFirstFaceInFrame: Face, pGraphicOverlay: GraphicOverlay, pProcessFrame: IProcessFrame, pRatioFrame: Rect) {
        mPersonFace = PersonFace()
        mAverageValidator = AverageValidator()
        mValidator.setValidator(mAverageValidator!!)
        // Registered right after the new PersonFace is created. It is removed again on
        // disappearance, so the discarded PersonFace stops feeding counts.
        mPersonFace?.observeEyeBlink(mLifecycleOwner, mEyeBlinkObserver)
        super.onFaceInFrameAppeared(pFirstFaceInFrame, pGraphicOverlay, pProcessFrame, pRatioFrame)
    }

    override fun onUpdateFaceInFrame(pFirstFaceInFrame: Face, pGraphicOverlay: GraphicOverlay, pProcessFrame: IProcessFrame, pRatioFrame: Rect) {
        // The face is handed to PersonFace before this frame's weighted check runs.
        mPersonFace?.updateFace(VisionVasFace(pFirstFaceInFrame))
        // LiveData starts with a null value, so the first update always publishes (false != null).
        // After that, only a flip between true and false is sent.
        val verifyData = mAverageValidator
                ?.also { it.validator = initValidator(pFirstFaceInFrame, pRatioFrame) }
                ?.let { mValidator.validate() }
                ?: false
        // only publish when the verification result changes
        if (verifyData != mVerifyData.value)
            mVerifyData.value = verifyData
        super.onUpdateFaceInFrame(pFirstFaceInFrame, pGraphicOverlay, pProcessFrame, pRatioFrame)
    }

    override fun onFaceInFrameDisappeared(pFirstFaceInFrame: Face, pGraphicOverlay: GraphicOverlay, pProcessFrame: IProcessFrame, pRatioFrame: Rect) {
        mPersonFace?.removeEyeBlinkObserver(mEyeBlinkObserver)
        mPersonFace = null
        mAverageValidator = null
        mValidator.setValidator(null)
        // Set unconditionally, unlike in updates, so observers hear false even when the last value
        // was already false.
        mVerifyData.value = false
        super.onFaceInFrameDisappeared(pFirstFaceInFrame, pGraphicOverlay, pProcessFrame, pRatioFrame)
    }

    /**
     * The weights are 0.3 for person-style perfection, 0.2 for face size and 0.5 for blinks,
     * summing to 1.0, so blinks carry the largest share. Face size uses the arguments 0.3 and 1
     * against the face box and the ratio frame.
     */
    private fun initValidator(pFirstFaceInFrame: Face, pRatioFrame: Rect) : ValueValidator {
        return WeightValidator()
                .add(FacePerfectionValidator.createForPerson().setFace(VisionVasFace(pFirstFaceInFrame)),0.3f)
                .add(FaceSizeValidator(0.3f, 1f)
                        .also {
                            it.face = pFirstFaceInFrame.getBoundingBox()
                            it.frame = RectF(pRatioFrame)
                        }, 0.2f)
                .add(mEyeBlinkValidator,0.5f)
    }

    /**
     * LiveData delivers verdicts only while the given owner is active and drops the observer when
     * that owner is destroyed.
     */
    override fun observeVerifyData(pLifecycleOwner: LifecycleOwner, pObserver: Observer<Boolean>) {
        mVerifyData.observe(pLifecycleOwner, pObserver)
    }

}
