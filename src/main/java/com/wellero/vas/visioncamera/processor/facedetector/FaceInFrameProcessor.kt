/*
 * Limits face detection to faces lying wholly inside a guide rectangle that the overlay derives
 * from a ratio. onSuccess clears the overlay, filters the detected faces against that rectangle
 * and passes the survivors to onFaceInFrameDetected. It then invalidates the overlay so whatever
 * the hook drew is shown; subclasses override the hook to react differently.
 */
package com.wellero.vas.visioncamera.processor.facedetector

import android.content.Context
import android.graphics.Rect

import com.google.android.gms.vision.face.Face
import com.wellero.vas.camera.graphic.GraphicOverlay
import com.wellero.vas.camera.process.IProcessFrame
import com.wellero.vas.validator.camera.graphic.FaceGraphic
import com.wellero.vas.visioncamera.VisionVasFace
import com.wellero.vas.visioncamera.kotlin.getBoundingBox

import java.util.ArrayList

open class FaceInFrameProcessor(pContext: Context, protected var ratio: Float) : FaceVisionProcessor(pContext) {
    /**
     * Computed from the overlay on the first onSuccess and reused for every later frame.
     */
    private var ratioFrame : Rect? = null

    override fun onSuccess(
        result: List<Face>?,
        pProcessFrame: IProcessFrame,
        pGraphicOverlay: GraphicOverlay
    ) {
        if (ratioFrame == null) {
            ratioFrame = pGraphicOverlay.calculateFrameWithRatio(ratio)
        }
        pGraphicOverlay.clearGraphic()
        // If the overlay gives no rectangle, no hook runs and the overlay is left cleared.
        ratioFrame?.let { calculateFrame ->
            (result ?: emptyList()).let { faceList ->
                val faceInFrame = ArrayList<Face>()

                faceList.forEach { face ->
                    face?.let {
                        // Rect.contains needs the whole bounding box to be inside, so a face
                        // crossing an edge is dropped.
                        if (calculateFrame.contains(face.getBoundingBox())) {
                            faceInFrame.add(face)
                        }
                    }
                }

                // Detection gives null when it finds no face; that counts as an empty list, so a
                // tracked face is reported gone. The list is also empty when no face fits.
                onFaceInFrameDetected(faceInFrame,pGraphicOverlay,pProcessFrame,calculateFrame)
            }
        }

        pGraphicOverlay.postInvalidate()
    }

    protected open fun onFaceInFrameDetected (
        pFaceInFrameList: List<Face>,
        pGraphicOverlay: GraphicOverlay,
        pProcessFrame: IProcessFrame,
        pRatioFrame: Rect
    ) {
        pFaceInFrameList.forEach { face ->
            val faceGraphic = FaceGraphic(pGraphicOverlay)
            faceGraphic.updateFace(VisionVasFace(face), pProcessFrame.getFacing())
            pGraphicOverlay.addGraphic(faceGraphic)
        }
    }
}
