package io.fotoapparat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.view.Surface
import android.view.WindowManager
import io.fotoapparat.characteristic.LensPosition
import io.fotoapparat.concurrent.CameraExecutor
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.configuration.UpdateConfiguration
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.log.Logger
import io.fotoapparat.parameter.CameraParameters
import io.fotoapparat.parameter.Flash
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.preview.Frame
import io.fotoapparat.result.BitmapPhoto
import io.fotoapparat.result.PendingResult
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.view.CameraView
import io.fotoapparat.view.FocusView

/**
 * Stand-in for Fotoapparat, over the host's android.hardware.Camera (under Robolectric,
 * ShadowCamera: add cameras with ShadowCamera.addCameraInfo). start() opens the camera the lens
 * selector picks and shows its preview; each preview frame (NV21, at the preview size) goes to the
 * configuration's frame processor on the thread that delivers it. Fotoapparat.openCamera is the
 * camera opened last (null once stopped): tests feed it frames with
 * shadowOf(camera).invokePreviewCallback(nv21). A photo is the camera's JPEG, or, when the camera
 * hands back no bytes (as ShadowCamera does), the last preview frame. All work runs on the
 * caller's thread; errors go to cameraErrorCallback.
 */
class Fotoapparat(
        private val context: Context,
        private val view: CameraView,
        private val focusView: FocusView,
        private val lensPosition: Iterable<LensPosition>.() -> LensPosition?,
        private val scaleType: ScaleType,
        private val cameraConfiguration: CameraConfiguration,
        private val cameraErrorCallback: (CameraException) -> Unit,
        private val executor: CameraExecutor,
        private val logger: Logger
) {

    companion object {
        @JvmStatic
        @Volatile
        var openCamera: Camera? = null
            private set
    }

    private var camera: Camera? = null
    private var cameraId = -1
    @Volatile
    private var lastFrame: Frame? = null

    fun start() {
        if (camera != null) return
        try {
            val lenses = (0 until Camera.getNumberOfCameras()).associateBy { id ->
                val info = Camera.CameraInfo()
                Camera.getCameraInfo(id, info)
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) LensPosition.Front else LensPosition.Back
            }
            val lens = lensPosition(lenses.keys) ?: throw CameraException("No camera for the selected lens")
            val id = lenses.getValue(lens)
            val c = Camera.open(id)
            camera = c
            cameraId = id
            c.setPreviewDisplay(view.surfaceView.holder)
            c.setPreviewCallback { data, _ -> onPreviewFrame(data) }
            c.startPreview()
            openCamera = c
            logger.log("Camera $id started")
        } catch (e: Exception) {
            cameraErrorCallback(e as? CameraException ?: CameraException("Camera failed to start", e))
        }
    }

    fun stop() {
        val c = camera ?: return
        camera = null
        if (openCamera === c) openCamera = null
        c.setPreviewCallback(null)
        c.stopPreview()
        c.release()
        logger.log("Camera $cameraId stopped")
    }

    fun getCurrentParameters(): PendingResult<CameraParameters> {
        val p = camera?.parameters ?: return PendingResult.of(null)
        return PendingResult.of(CameraParameters(Flash.of(p.flashMode),
                Resolution(p.pictureSize.width, p.pictureSize.height)))
    }

    fun updateConfiguration(configuration: UpdateConfiguration) {
        val c = camera ?: return
        configuration.flashMode?.let { selectFlash(c, it) }
    }

    fun takePicture(): PhotoResult {
        val photo = PendingResult<BitmapPhoto>()
        val c = camera
        if (c == null) {
            photo.complete(null)
            return PhotoResult(photo)
        }
        try {
            c.takePicture(null, null, Camera.PictureCallback { data, _ ->
                val bitmap = if (data != null && data.isNotEmpty()) BitmapFactory.decodeByteArray(data, 0, data.size)
                else lastFrame?.let { toBitmap(it) }
                photo.complete(bitmap?.let { BitmapPhoto(it, rotation()) })
                c.startPreview()
            })
        } catch (e: Exception) {
            cameraErrorCallback(CameraException("Taking a picture failed", e))
            photo.complete(null)
        }
        return PhotoResult(photo)
    }

    private fun onPreviewFrame(data: ByteArray?) {
        val c = camera ?: return
        if (data == null) return
        val size = c.parameters.previewSize
        val frame = Frame(Resolution(size.width, size.height), data)
        lastFrame = frame
        cameraConfiguration.frameProcessor?.process(frame)
    }

    private fun selectFlash(c: Camera, selector: Iterable<Flash>.() -> Flash?) {
        val p = c.parameters
        val modes = p.supportedFlashModes?.mapNotNull { Flash.of(it) } ?: return
        val flash = selector(modes) ?: return
        p.flashMode = flash.mode
        c.parameters = p
    }

    /** Degrees the camera's image turns to be upright on the display. */
    private fun rotation(): Int {
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val display = when ((context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        return if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) (info.orientation + display) % 360
        else (info.orientation - display + 360) % 360
    }

    /** NV21 to ARGB (BT.601). */
    private fun toBitmap(frame: Frame): Bitmap {
        val w = frame.size.width
        val h = frame.size.height
        val nv21 = frame.image
        val argb = IntArray(w * h)
        for (j in 0 until h) {
            for (i in 0 until w) {
                val y = (nv21[j * w + i].toInt() and 0xFF) - 16
                val uv = w * h + (j shr 1) * w + (i and 1.inv())
                val v = if (uv + 1 < nv21.size) (nv21[uv].toInt() and 0xFF) - 128 else 0
                val u = if (uv + 1 < nv21.size) (nv21[uv + 1].toInt() and 0xFF) - 128 else 0
                val yy = 1.164f * maxOf(y, 0)
                val r = (yy + 1.596f * v).toInt().coerceIn(0, 255)
                val g = (yy - 0.813f * v - 0.391f * u).toInt().coerceIn(0, 255)
                val b = (yy + 2.018f * u).toInt().coerceIn(0, 255)
                argb[j * w + i] = (0xFF shl 24) or (r shl 16) or (g shl 8) or b
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888)
    }
}
