/*
 * Runs a person-verification camera screen through three states: idle, verifying and counting
 * down. Each verification result from the parent moves it between verifying and counting. When the
 * count-down overlay finishes, it takes a photo, and the bottom label follows each state. At Low
 * level, a 20-second timer is armed on resume and cleared on pause. When it fires, the screen
 * drops to idle and shows the shutter button, after which verification results no longer change
 * the state.
 */
package com.wellero.vas.validator.camera.fragment

import android.arch.lifecycle.Observer
import android.os.Handler
import com.wellero.vas.validator.camera.R
import com.wellero.vas.validator.camera.VerifyLevel
import com.wellero.vas.validator.camera.graphic.CountDownGraphicOverlay

abstract class BasePersonCameraFragment: VerifyCameraFragment() {

    /**
     * States are 0, 1 and 2; mState starts at -1 so the first setState call always applies its
     * label and button changes.
     */
    private var STATE_NONE = 0
    private val STATE_VERIFYING = STATE_NONE + 1
    private val STATE_COUNTING = STATE_VERIFYING + 1

    private var mState: Int = -1

    private var mCountDownGraphicOverlay: CountDownGraphicOverlay? = null

    /**
     * Null emissions are ignored; true means the count-down finished and a photo is taken.
     */
    private val mCountDownObserver = Observer<Boolean> { t ->
        t?: return@Observer
        if(t){
            takePhoto()
        }
    }

    private var mIsTimeout = false
    private val WAIT_TIME_OUT = 20 * 1000L
    private val mHandler = Handler()
    private val mCallback = Runnable {
        mIsTimeout = true
        setState(STATE_NONE)
    }

    /**
     * The timer restarts from full on every resume, so the 20 s wait counts from the latest
     * resume; once timed out or idle it is not armed again.
     */
    override fun onResume() {
        super.onResume()
        if(verifyLevel == VerifyLevel.Low){
            //check timeout
            if(!mIsTimeout && mState != STATE_NONE){
                startWait()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        stopWait()
    }

    override fun onInitData() {
        // Written before super so FrameCameraFragment.onInitData reads 1.0 as the frame ratio.
        arguments?.putFloat(RATIO, 1.0f)
        super.onInitData()
    }

    override fun onInitNeedVerify(pRatio: Float) {
        super.onInitNeedVerify(pRatio)
        // Runs after the parent, which shows the button at Low level, so the shutter stays hidden
        // until a timeout makes the state idle.
        hideShutterButton()
        initCountDownOverlay()
        setState(STATE_VERIFYING)
    }

    override fun onInitUnNeedVerify() {
        super.onInitUnNeedVerify()
        setState(STATE_NONE)
    }

    override fun onVerifySuccess() {

        // Repeated successes while already counting do not restart the count.
        if(!mIsTimeout && mState == STATE_VERIFYING){
            //pass and is not time out
            mCountDownGraphicOverlay?.startCount()
            setState(STATE_COUNTING)
        }
    }

    override fun onVerifyFail() {

        mCountDownGraphicOverlay?.stopCount()

        if(!mIsTimeout){
            //not pass and is not time out
            setState(STATE_VERIFYING)
        }
    }

    private fun setState(pState: Int){

        if(pState != mState){
            mState = pState

            if(mState == STATE_NONE){
                showShutterButton()
                setBottomLabel(null)
            }else if(mState == STATE_VERIFYING){
                setBottomLabel(getString(R.string.person_camera_string_verifying))
            }else if(mState == STATE_COUNTING){
                setBottomLabel(getString(R.string.person_camera_string_counting))
            }
        }
    }

    private fun initCountDownOverlay(){
        if(mCountDownGraphicOverlay == null){
            getCameraOverlayView()?.let {
                val overlay = CountDownGraphicOverlay(it)
                overlay.observeCountDown(this, mCountDownObserver)
                mCountDownGraphicOverlay = overlay
                it.addGraphicOverlay(overlay)
            }
        }
    }

    private fun startWait(){
        mHandler.postDelayed(mCallback, WAIT_TIME_OUT)
    }

    private fun stopWait(){
        mHandler.removeCallbacks(mCallback)
    }
}
