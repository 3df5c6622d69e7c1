/*
 * Shows a framed camera preview, crops each shot to the frame, scales it to fit 1024×1024, saves
 * it and finishes the activity with the file. Arguments supply the top label, frame ratio and
 * output path. onInitData reads them and builds the frame overlay, which later crop, colour and
 * label calls depend on. Saving runs on the IO scheduler and the result is delivered on the main
 * thread.
 */
package com.wellero.vas.validator.camera.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import com.cyneno.android.tool.utils.FileUtil
import com.wellero.vas.camera.oservableresult.VasPhotoResult
import com.wellero.vas.validator.camera.graphic.FrameUIOverlay
import com.wellero.vas.validator.camera.transform.ScaleBitmapToFitSizeTransform
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

const val IMAGE_PATH = "imagePath"
const val LABEL = "label"
const val RATIO = "ratio"
const val RETURN_PATH = "returnPath"

open class FrameCameraFragment : BaseCameraFragment() {

    private var mRatio: Float? = null

    private lateinit var mReturnFile: File

    private var mFrameColor = Color.WHITE

    private var mFrameUIOverlay: FrameUIOverlay? = null

    companion object {
        /**
         * Builds the argument bundle; the ratio is left for subclasses to add before onInitData
         * runs.
         */
        fun create(pLabel: String?, pReturnPath: String?): Bundle {
            return Bundle().apply {
                putString(LABEL, pLabel)
                putString(RETURN_PATH, pReturnPath)
            }
        }
    }

    override fun onInitData() {

        // getFloat yields 0f when the key is absent, and null only when there are no arguments at
        // all.
        mRatio = arguments?.getFloat(RATIO)

        // A null or empty path falls back to a file named camera_<current millis>.jpg in the app
        // folder.
        mReturnFile = arguments?.getString(RETURN_PATH)?.let {
            if(!TextUtils.isEmpty(it)){
                File(it)
            }else{
                initReturnFile()
            }
        }?: initReturnFile()

        onInitFrame(arguments?.getString(LABEL), mRatio)
    }

    private fun initReturnFile(): File{
        return File(FileUtil.getAppFolder(context), "camera_${System.currentTimeMillis()}.jpg")
    }

    protected fun getFrame() = mFrameUIOverlay?.getFrame()

    protected fun setFrameColor(pColor: Int){
        // Kept in a field so an overlay created later in onInitFrame still gets this colour.
        mFrameColor = pColor
        mFrameUIOverlay?.frameColor = mFrameColor
    }

    protected fun setBottomLabel(pLabel: String?){
        mFrameUIOverlay?.setBottomLabel(pLabel)
    }

    protected open fun onInitFrame(pLabel: String?, pRatio: Float?){

        // Without a ratio no overlay is built, so later frame, label and colour calls do nothing.
        pRatio?: return

        getCameraOverlayView()?.let {

            val overlay = FrameUIOverlay(it, pRatio)
            overlay.frameColor = mFrameColor
            overlay.setTopLabel(pLabel)

            mFrameUIOverlay = overlay

            it.addGraphicOverlay(overlay)
        }
    }

    protected open fun onGetPhoto(pPhotoResult: VasPhotoResult) {
        pPhotoResult
                .saveToFile(mReturnFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    returnResultSuccess(Intent().apply {
                        putExtra(IMAGE_PATH, it.absoluteFile)
                    })
                }, {
                    returnResultFail(it)
                })
    }

    protected open fun returnResultFail(pError: Throwable?){
        activity?.let {
            it.setResult(-999)
            it.finish()
        }
    }

    protected open fun returnResultSuccess(pData: Intent){
        activity?.let {
            it.setResult(Activity.RESULT_OK, pData)
            it.finish()
        }
    }

    override fun onTakePhoto(pPhotoResult: VasPhotoResult) {

        // Requires onInitFrame to have built the overlay and the overlay to report a picture
        // frame.
        val frame: Rect = mFrameUIOverlay!!.getPictureFrame()!!

        pPhotoResult
                .crop(frame)
                .flatMap {
                    // Scales the cropped bitmap to fit within 1024×1024 before it is saved.
                    Observable.create(ScaleBitmapToFitSizeTransform(it, Point(1024, 1024)))
                }
                .let{ onGetPhoto(it) }
    }

}
