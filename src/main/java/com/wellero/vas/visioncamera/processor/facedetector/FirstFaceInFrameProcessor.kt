/*
 * Follows a single face among those inside the guide rectangle, chosen as the first in the
 * in-frame list and held by its tracking id. Each frame leads to exactly one of appeared, update
 * or disappeared, or to nothing when no face is held or seen. The parent has already cleared the
 * overlay, so appeared and update each draw one rectangle around the held face, and disappeared
 * draws nothing.
 */
package com.wellero.vas.visioncamera.processor.facedetector

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF

import com.google.android.gms.vision.face.Face
import com.wellero.vas.camera.graphic.GraphicOverlay
import com.wellero.vas.camera.graphic.RectGraphic
import com.wellero.vas.camera.process.IProcessFrame
import com.wellero.vas.visioncamera.kotlin.getBoundingBox

open class FirstFaceInFrameProcessor(pContext: Context, ratio: Float) : FaceInFrameProcessor(pContext, ratio) {
    /**
     * Shared with subclasses. It is replaced with the newest Face for the same id each frame, so
     * the hooks see current positions.
     */
    protected var mFirstFaceInFrame : Face? = null

    override fun onFaceInFrameDetected(
        pFaceInFrameList: List<Face>,
        pGraphicOverlay: GraphicOverlay,
        pProcessFrame: IProcessFrame,
        pRatioFrame: Rect
    ) {
        checkFirstFaceInFrame(pFaceInFrameList,pGraphicOverlay,pProcessFrame,pRatioFrame)
    }

    private fun checkFirstFaceInFrame(
        pFaceInFrameList: List<Face>,
        pGraphicOverlay: GraphicOverlay,
        pProcessFrame: IProcessFrame,
        pRatioFrame: Rect
    ) {
        var firstFaceInFrame = mFirstFaceInFrame
        if (pFaceInFrameList.size > 0) {
            if (firstFaceInFrame != null) {
                // Check Remain or not
                val stillRemain = pFaceInFrameList.find {
                    it.id == firstFaceInFrame!!.id
                }

                if (stillRemain != null) {
                    // Still Remain
                    mFirstFaceInFrame = stillRemain
                    onUpdateFaceInFrame(stillRemain,pGraphicOverlay,pProcessFrame,pRatioFrame)
                    return
                }

                // Another face in frame does not take over in the same frame: the hold is dropped
                // here and the next frame picks list index 0. Example: [A] makes A appear, [B, A]
                // updates A, [B] makes A disappear, and another [B] makes B appear.
                onFaceInFrameDisappeared(firstFaceInFrame,pGraphicOverlay,pProcessFrame,pRatioFrame)
                mFirstFaceInFrame = null
                return
            } else {
                // Find first face
                val newFace = pFaceInFrameList[0]
                mFirstFaceInFrame = newFace
                onFaceInFrameAppeared(newFace,pGraphicOverlay,pProcessFrame,pRatioFrame)
                return
            }
        }
        // An empty list ends the hold on a held face.
        if (firstFaceInFrame != null) {
            onFaceInFrameDisappeared(firstFaceInFrame,pGraphicOverlay,pProcessFrame,pRatioFrame)
            mFirstFaceInFrame = null
        }
    }

    protected open fun onFaceInFrameAppeared(
        pFirstFaceInFrame: Face,
        pGraphicOverlay: GraphicOverlay,
        pProcessFrame: IProcessFrame,
        pRatioFrame: Rect
    ) {
        val rectGraphic = RectGraphic(pGraphicOverlay)
        rectGraphic.setVisionGraphic(true)
        rectGraphic.setBound(RectF(pFirstFaceInFrame.getBoundingBox()))
        pGraphicOverlay.addGraphic(rectGraphic)
    }

    protected open fun onUpdateFaceInFrame(
        pFirstFaceInFrame: Face,
        pGraphicOverlay: GraphicOverlay,
        pProcessFrame: IProcessFrame,
        pRatioFrame: Rect
    ) {
        val rectGraphic = RectGraphic(pGraphicOverlay)
        rectGraphic.setVisionGraphic(true)
        rectGraphic.setBound(RectF(pFirstFaceInFrame.getBoundingBox()))
        pGraphicOverlay.addGraphic(rectGraphic)
    }

    /**
     * Does nothing by default; subclasses override it to react when the held face leaves.
     */
    protected open fun onFaceInFrameDisappeared(
        pFirstFaceInFrame: Face,
        pGraphicOverlay: GraphicOverlay,
        pProcessFrame: IProcessFrame,
        pRatioFrame: Rect
    ) {
    }
}
