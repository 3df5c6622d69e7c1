package com.wellero.vas.webcomponent.mlkitcamera.camera.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix

import io.fotoapparat.result.BitmapPhoto

/**
 * Turns the photo upright on the screen: the bitmap is turned clockwise by its rotationDegrees,
 * and the result carries rotation 0.
 */
class RotateBitmapPhotoTransform(val mContext: Context) : ((BitmapPhoto) -> BitmapPhoto) {
    override fun invoke(pBitmapPhoto: BitmapPhoto): BitmapPhoto {
        if (pBitmapPhoto.rotationDegrees == 0) return pBitmapPhoto
        val bitmap = pBitmapPhoto.bitmap
        val matrix = Matrix().apply { postRotate(pBitmapPhoto.rotationDegrees.toFloat()) }
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        if (rotated != bitmap) bitmap.recycle()
        return BitmapPhoto(rotated, 0)
    }
}
