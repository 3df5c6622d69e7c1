/*
 * Runs a Mobile Vision FaceDetector on each frame and draws a FaceGraphic for every face found.
 * detectInFrame copies the detector's id-keyed results into a list or returns null. onSuccess then
 * redraws the overlay from that list on the main thread.
 */
package com.wellero.vas.visioncamera.processor.facedetector

import android.content.Context
import android.util.Log

import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.face.Face
import com.google.android.gms.vision.face.FaceDetector
import com.wellero.vas.camera.graphic.GraphicOverlay
import com.wellero.vas.camera.process.IProcessFrame
import com.wellero.vas.validator.camera.graphic.FaceGraphic
import com.wellero.vas.visioncamera.VisionVasFace
import com.wellero.vas.visioncamera.processor.BaseVisionProcessor

import java.util.ArrayList

open class FaceVisionProcessor(pContext: Context) : BaseVisionProcessor<List<Face>?>() {

    /**
     * Tracking keeps each face's id stable across frames, which FirstFaceInFrameProcessor matches
     * on. Accurate mode with all landmarks and classifications fills in the probabilities and
     * landmark positions that VisionVasFace reads.
     */
    private var mFaceDetector: FaceDetector? = FaceDetector.Builder(pContext)
        .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
        .setLandmarkType(FaceDetector.ALL_LANDMARKS)
        .setMode(FaceDetector.ACCURATE_MODE)
        .setTrackingEnabled(true)
        .build()

    override fun stop() {
        // The field is cleared before release, so detectInFrame returns null from then on instead
        // of using a released detector; a second stop does nothing.
        mFaceDetector?.let {
            mFaceDetector = null
            it.release()
        }
    }

    override fun detectInFrame(pFrame: Frame): List<Face>? {
        mFaceDetector?.let {

            val faces = it.detect(pFrame)
            if (faces != null && faces.size() > 0) {

                Log.e("test", "Find face " + faces.size())
                val result = ArrayList<Face>()
                // The results are a sparse array keyed by face id, so each entry is read by index
                // through keyAt.
                for(i in 0 until faces.size()) {
                    val face = faces[faces.keyAt(i)]
                    Log.e("test","face at $i = $face")
                    Log.e("test","face x $i = ${face.position.x}")
                    Log.e("test","face y $i = ${face.position.y}")
                    result.add(face)
                }
                return result
            }
        }
        return null
    }

    override fun onSuccess(
        result: List<Face>?,
        pProcessFrame: IProcessFrame,
        pGraphicOverlay: GraphicOverlay
    ) {
        pGraphicOverlay.clearGraphic()
        // A null result clears the overlay without invalidating it.
        result?.let {
            if (it.isNotEmpty()) {
                it.forEach {
                    Log.e("test", "face detect ${it.id}")
                    val faceGraphic = FaceGraphic(pGraphicOverlay)
                    faceGraphic.updateFace(VisionVasFace(it), pProcessFrame.getFacing())
                    pGraphicOverlay.addGraphic(faceGraphic)
                }
            }
            pGraphicOverlay.postInvalidate()
        }
    }
}
