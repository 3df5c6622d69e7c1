/*
 * Base for the camera screens. It inflates a shared layout and wires the shutter and flash
 * buttons, and it leaves data setup and photo handling to subclasses. onViewCreated calls
 * onInitData before it starts the camera. takePhoto hides the shutter and passes the picture
 * result to onTakePhoto. Subclasses switch the shutter with showShutterButton and
 * hideShutterButton, and they draw on the overlay that getCameraOverlayView returns.
 */
package com.wellero.vas.validator.camera.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.wellero.vas.camera.VasCameraView
import com.wellero.vas.camera.graphic.CameraOverlayView
import com.wellero.vas.camera.oservableresult.VasPhotoResult
import com.wellero.vas.validator.camera.R
import io.fotoapparat.parameter.Flash
import io.reactivex.functions.Consumer

/**
 * Holds the camera view and the shutter and flash buttons. The camera runs from view creation to
 * view destruction, because stopping it also stops the processors for good.
 */
abstract class BaseCameraFragment : Fragment() {

    private var mCameraView: VasCameraView? = null
    private var mShutterButton: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.vas_camera_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCameraView = view.findViewById(R.id.cameraView)
        // The lookup is null-safe. A layout without a shutter button leaves mShutterButton null,
        // and the show and hide calls then do nothing.
        mShutterButton = view.findViewById<View>(R.id.shutterButton)?.also {
            it.setOnClickListener { takePhoto() }
        }
        // The button's selected state follows the flash mode that toggleFlash reports, and it is
        // selected only for Torch.
        view.findViewById<View>(R.id.flashButton)?.setOnClickListener { v ->
            mCameraView?.toggleFlash(Consumer { v.isSelected = it is Flash.Torch })
        }
        // Subclass setup runs before the camera starts.
        onInitData()
        mCameraView?.start()
    }

    override fun onDestroyView() {
        // Clearing the field after stopping turns any later takePhoto or getCameraOverlayView call
        // into a no-op or null once the view is gone.
        mCameraView?.stop()
        mCameraView = null
        super.onDestroyView()
    }

    protected abstract fun onInitData()

    protected abstract fun onTakePhoto(pPhotoResult: VasPhotoResult)

    protected fun getCameraOverlayView(): CameraOverlayView? = mCameraView?.cameraOverlayView

    protected fun showShutterButton() {
        mShutterButton?.visibility = View.VISIBLE
    }

    protected fun hideShutterButton() {
        mShutterButton?.visibility = View.GONE
    }

    protected fun takePhoto() {
        mCameraView?.let {
            // The shutter is hidden before the result is handed over, so it stays hidden until a
            // subclass calls showShutterButton again.
            hideShutterButton()
            onTakePhoto(it.takePicture())
        }
    }
}
