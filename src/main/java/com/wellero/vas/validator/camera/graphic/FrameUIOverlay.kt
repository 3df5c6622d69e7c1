/*
 * Draws a frame rectangle shaped by ratio over the camera view, with optional labels centred above
 * and below it, and maps that frame into picture coordinates. The rectangle is built on the first
 * draw, so getFrame and getPictureFrame return null until then. Label positions are recomputed at
 * that point and on every label change. The label setters return the overlay so calls can be
 * chained.
 */
package com.wellero.vas.validator.camera.graphic

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF

import com.wellero.vas.camera.graphic.CameraOverlayView
import com.wellero.vas.camera.graphic.GraphicOverlay
import com.wellero.vas.camera.graphic.RectGraphic
import com.wellero.vas.camera.graphic.TextGraphic

import kotlin.math.max

class FrameUIOverlay(cameraOverlayView: CameraOverlayView, val ratio : Float) : GraphicOverlay(cameraOverlayView){

    private var mRectGraphic : RectGraphic? = null
    private val mTopTextGraphic : TextGraphic
    private val mBottomTextGraphic : TextGraphic
    var frameColor : Int = Color.WHITE

    init {
        mTopTextGraphic = TextGraphic(this).also { addGraphic(it) }
        mBottomTextGraphic = TextGraphic(this).also { addGraphic(it) }
    }

    fun setTopLabel(pLabel : String?) : FrameUIOverlay{
        mTopTextGraphic.setLabel(pLabel)
        calculateLabelPosition()
        return this
    }

    fun setBottomLabel(pLabel : String?) : FrameUIOverlay{
        mBottomTextGraphic.setLabel(pLabel)
        calculateLabelPosition()
        return this
    }

    override fun draw(pCanvas: Canvas?) {

        if (mRectGraphic == null){
            mRectGraphic = initFrame(this)
            calculateLabelPosition()
        }
        // Applied on every draw, so a change to frameColor shows on the next redraw.
        mRectGraphic!!.setRectColor(frameColor)
        super.draw(pCanvas)
    }

    fun getFrame() : Rect?{
        return mRectGraphic?.let {
            val bound = it.getBound()
            // Edges are truncated to whole pixels.
            Rect(bound.left.toInt(), bound.top.toInt(), bound.right.toInt(), bound.bottom.toInt())
        }
    }

    private fun initFrame(pGraphicOverlay : GraphicOverlay) : RectGraphic{

        var frameRect = pGraphicOverlay.calculateFrameWithRatio(ratio)

        var rect = RectGraphic(pGraphicOverlay).apply {
            this.setBound(RectF(frameRect))
            this.setRectColor(frameColor)
        }

        // With a ratio of zero or less, the rectangle is kept for bounds and label placement but
        // is never drawn.
        if (ratio > 0){
            addGraphic(rect)
        }

        return rect
    }

    private fun calculateLabelPosition(){
        if (mRectGraphic != null){
            val topBound = mTopTextGraphic.textBound
            val bottomBound = mBottomTextGraphic.textBound

            mTopTextGraphic.x = mRectGraphic!!.x + (mRectGraphic!!.width / 2)
            // Places the label above the frame by half its text height plus 10 px. For example,
            // frame y 100 and text height 40 give 70, which the clamp below raises to 80.
            mTopTextGraphic.y = mRectGraphic!!.y  - (topBound.height() / 2) - 10
            mBottomTextGraphic.x =  mRectGraphic!!.x +  (mRectGraphic!!.width / 2)
            // Places the label one full text height below the frame's bottom edge.
            mBottomTextGraphic.y = mRectGraphic!!.y + mRectGraphic!!.height + bottomBound.height()

            // keep the top label inside the visible area
            mTopTextGraphic.y = max(mTopTextGraphic.y, topBound.height() * 2f)

        }
    }

    fun getPictureFrame() : Rect?{
        return getFrame()?.let {
            // Scales the size and the centre separately, then rebuilds the rectangle around the
            // centre. For example, width 600 and centre x 400 with factor 2 give left 50 and right
            // 350.
            val w = (it.width() / pictureWidthScaleFactor).toInt()
            val h = (it.height() / pictureHeightScaleFactor).toInt()

            val cx = (it.centerX() / pictureWidthScaleFactor).toInt()
            val cy = (it.centerY() / pictureHeightScaleFactor).toInt()

            Rect().apply {
                left = cx - w/2
                top = cy - h/2
                right = left + w
                bottom = top + h
            }

        }
    }
}
