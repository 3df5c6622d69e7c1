/*
 * Runs the shared per-frame pipeline for Mobile Vision detectors. process wraps the camera bytes
 * in a Frame, the subclass detects on the calling thread, and the result goes to the subclass's
 * onSuccess on the main thread. A throttle flag is set once detection finishes and cleared after
 * onSuccess runs, so process drops frames while a result is still waiting to be drawn.
 */
package com.wellero.vas.visioncamera.processor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import com.google.android.gms.vision.Frame
import com.wellero.vas.camera.graphic.GraphicOverlay
import com.wellero.vas.camera.process.IProcessFrame
import com.wellero.vas.camera.process.IVisionProcessor

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseVisionProcessor<Result> : IVisionProcessor {

    /**
     * Sequential frame id, reset to 0 once it reaches Int.MAX_VALUE so the increment never
     * overflows.
     */
    private var mFrameId = 0
    private val mShouldThrottle = AtomicBoolean(false)
    private val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Frame timestamps are counted in milliseconds from the moment this processor was created.
     */
    private val mStartTime = SystemClock.elapsedRealtime()

    override fun process (
        pProcessFrame: IProcessFrame,
        pGraphicOverlay: GraphicOverlay
    ) {
        if (mShouldThrottle.get()) {
            return
        }

        val rotation = pProcessFrame.getRotation()
        val frame = Frame.Builder()
            .setId(mFrameId++)
            .setImageData(ByteBuffer.wrap(pProcessFrame.getImage()),pProcessFrame.getWidth(),pProcessFrame.getHeight(),ImageFormat.NV21)
            .setRotation(rotation)
            .setTimestampMillis(SystemClock.elapsedRealtime() - mStartTime)
            .build()

        if (mFrameId == Int.MAX_VALUE) {
            mFrameId = 0
        }

        detectInFrame(frame,pProcessFrame,pGraphicOverlay)
    }

    /**
     * Compresses the NV21 bytes to a full-quality JPEG in memory, then decodes it back as an
     * RGB_565 bitmap, which uses half the memory per pixel of ARGB_8888.
     */
    fun getBitmapImageFromYUV(data: ByteArray, width: Int, height: Int): Bitmap {
        val yuvimage = YuvImage(data, ImageFormat.NV21, width, height, null)
        val baos = ByteArrayOutputStream()
        yuvimage.compressToJpeg(Rect(0, 0, width, height), 100, baos)
        val jdata = baos.toByteArray()
        val bitmapFatoryOptions = BitmapFactory.Options()
        bitmapFatoryOptions.inPreferredConfig = Bitmap.Config.RGB_565
        return BitmapFactory.decodeByteArray(jdata, 0, jdata.size, bitmapFatoryOptions)
    }

    override fun stop() {
    }

    private fun detectInFrame(
        pFrame: Frame,
        pProcessFrame: IProcessFrame,
        pGraphicOverlay: GraphicOverlay
    ) {
        val result = detectInFrame(pFrame)
        mShouldThrottle.set(true)
        mHandler.post {
            onSuccess(
                result,
                pProcessFrame,
                pGraphicOverlay
            )
            mShouldThrottle.set(false)
        }
    }


    protected abstract fun detectInFrame(pFrame: Frame): Result?

    protected abstract fun onSuccess(
        result: Result?,
        pProcessFrame: IProcessFrame,
        pGraphicOverlay: GraphicOverlay
    )


}
