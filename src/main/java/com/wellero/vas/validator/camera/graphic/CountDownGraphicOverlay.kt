/*
 * Draws a centred, bold countdown number over the camera view and reports through LiveData when it
 * finishes. startCount sets a three-second deadline and publishes false. Each onDraw works out the
 * remaining whole seconds from the clock, so the number only changes when the overlay is redrawn.
 * Once the deadline passes, onDraw publishes true, resets through stopCount and clears the label.
 * The text graphic is built on the first draw.
 */
package com.wellero.vas.validator.camera.graphic

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.graphics.Canvas
import android.graphics.Typeface

import com.wellero.vas.camera.graphic.CameraOverlayView
import com.wellero.vas.camera.graphic.GraphicOverlay
import com.wellero.vas.camera.graphic.TextGraphic

import kotlin.math.ceil

class CountDownGraphicOverlay(cameraOverlayView: CameraOverlayView) : GraphicOverlay(cameraOverlayView){

    private val MAX_COUNT = 3
    private var mCount = MAX_COUNT
    private var mEndCountTime = 0L
    private var mTextGraphic : TextGraphic? = null
    private val mCountDownData = MutableLiveData<Boolean>()

    var textSize: Float = 0.0f

    fun startCount(){
        mCountDownData.value = false
        mCount = MAX_COUNT
        // An end time of zero means no countdown is running, and onDraw then shows no label.
        mEndCountTime = System.currentTimeMillis() + (MAX_COUNT * 1000)

    }

    fun stopCount(){
        mCount = 0
        mEndCountTime = 0
    }

    fun observeCountDown(pLifecycleOwner : LifecycleOwner, pObserver: Observer<Boolean>){
        mCountDownData.observe(pLifecycleOwner, pObserver)
    }

    override fun onDraw(pCanvas: Canvas?) {
        if (mTextGraphic == null){
            mTextGraphic = initTextGraphic()
        }

        mTextGraphic?.setTextSize(textSize)

        val label = if (mEndCountTime > 0){
            val now = System.currentTimeMillis()
            if (mEndCountTime > now){
                // Rounds up. For example, 2100 ms left gives ceil(2.1) = 3, so the label reads 3,
                // 2, 1 and never shows 0.
                mCount = ceil((mEndCountTime - now)  / 1000f).toInt()
                "$mCount"
            }
            else{
                // setValue on LiveData must run on the main thread.
                mCountDownData.value = true
                stopCount()
                null
            }
        } else null
        mTextGraphic?.setLabel(label)

        super.onDraw(pCanvas)
    }

    private fun initTextGraphic(): TextGraphic {
        var textGraphic = TextGraphic(this)
        textGraphic.x = frameWidth / 2f
        textGraphic.y = frameHeight / 2f
        textGraphic.setTypeFace(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))

        // Defaults to half the centre y, which is a quarter of the frame height, unless a size was
        // set before the first draw.
        if (textSize == 0.0f) textSize = textGraphic.y / 2
        addGraphic(textGraphic)
        return textGraphic
    }
}
