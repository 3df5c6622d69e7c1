/*
 * Counts eye blinks from a stream of face detections and publishes the running total through
 * LiveData. Each updateFace call treats an eye as closed when its open probability is below 0.3,
 * reduces both eyes to a single open or closed state, and compares it with the previous state. A
 * change from closed to open adds one to the count. Frames missing either eye landmark leave the
 * state unchanged.
 */
package com.wellero.vas.validator.camera.processor

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer

import com.cyneno.android.tool.Log
import com.wellero.vas.validator.camera.VasFace

class PersonFace {

    /**
     * Both groups of constants start at zero, so the per-frame eye classification (0 to 3) and the
     * tracked state (unknown 0, open 1, closed 2) share values, but they are only compared within
     * their own group.
     */
    private var EYE_STATE_UNKNOWN = 0
    private var BOTH_EYE_OPEN_STATE = 0
    private val BOTH_EYE_CLOSE_STATE = BOTH_EYE_OPEN_STATE + 1
    private val LEFT_EYE_CLOSE_STATE = BOTH_EYE_CLOSE_STATE + 1
    private val RIGHT_EYE_CLOSE_STATE = LEFT_EYE_CLOSE_STATE + 1

    private val EYE_STATE_OPEN = EYE_STATE_UNKNOWN + 1
    private val EYE_STATE_CLOSE = EYE_STATE_OPEN + 1
    private var mEyeState = EYE_STATE_UNKNOWN

    private val mBlinkCount = MutableLiveData<Int>().apply {
        value = 0
    }

    /**
     * Reads 0 when the LiveData holds no value.
     */
    val blinkCount : Int get() = mBlinkCount.value ?: 0

    fun updateFace(pFace : VasFace){
        Log.e("person face")
        // landmark types: 4 = left eye, 3 = right eye
        val leftEye = pFace.getLandmark(4)
        val rightEye = pFace.getLandmark(3)

        Log.e("person face leftEye $leftEye")
        Log.e("person face rightEye $rightEye")

        if (leftEye != null && rightEye != null){
            val leftEyeClose = pFace.leftEyeOpenProbability < 0.3f
            val rightEyeClose = pFace.rightEyeOpenProbability < 0.3f

            Log.e("person face leftEyeClose $leftEyeClose")
            Log.e("person face rightEyeClose $rightEyeClose")

            val eyeState =
                if (!leftEyeClose && !rightEyeClose){
                    Log.e("BOTH_EYE_OPEN_STATE")
                    BOTH_EYE_OPEN_STATE
                }
                else if (leftEyeClose && rightEyeClose){
                    Log.e("BOTH_EYE_CLOSE_STATE")
                    BOTH_EYE_CLOSE_STATE
                }
                else if (leftEyeClose){
                    Log.e("LEFT_EYE_CLOSE_STATE")
                    LEFT_EYE_CLOSE_STATE
                }
                else {
                    Log.e("RIGHT_EYE_CLOSE_STATE")
                    RIGHT_EYE_CLOSE_STATE
                }

            // Any closed eye counts as closed, so a wink followed by open eyes also counts as a
            // blink.
            val newState = if (eyeState == BOTH_EYE_OPEN_STATE) EYE_STATE_OPEN else EYE_STATE_CLOSE
            Log.e("eyeState = ${if (eyeState == BOTH_EYE_OPEN_STATE) "EYE_STATE_OPEN" else "EYE_STATE_CLOSE"}" )

            // a blink is counted when the eyes open again after being closed
            if (mEyeState != EYE_STATE_UNKNOWN){
                if (mEyeState == EYE_STATE_OPEN){
                    mEyeState = newState
                }else if (mEyeState == EYE_STATE_CLOSE){
                    if (newState == EYE_STATE_OPEN){
                        // For example, the states open, closed, closed, open give one increment.
                        // setValue must run on the main thread.
                        mBlinkCount.value = mBlinkCount.value?.inc()
                        Log.e("blinkCount = ${mBlinkCount.value}")
                    }
                    mEyeState = newState
                }else{
                    return
                }
            }
            else{
                // The first usable frame only sets the starting state, so a face that starts with
                // closed eyes counts one blink when the eyes open.
                mEyeState = newState
            }

        }
    }

    fun observeEyeBlink(pLifecycleOwner : LifecycleOwner, pObserver : Observer<Int>){
        // Registered with observeForever whatever pLifecycleOwner is, so the observer stays until
        // removeEyeBlinkObserver(pObserver) is called.
        mBlinkCount.observeForever(pObserver)
    }

    fun removeEyeBlinkObserver(pObserver: Observer<Int>){
        mBlinkCount.removeObserver(pObserver)
    }

    fun removeEyeBlinkObserver(pLifecycleOwner: LifecycleOwner){
        mBlinkCount.removeObservers(pLifecycleOwner)
    }

}
