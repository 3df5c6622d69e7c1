/*
 * Reactive source that scales a photo's bitmap to fit inside the target size while keeping its
 * aspect ratio, then emits one new BitmapPhoto with the same rotation and completes. The work runs
 * on each subscription, and the source bitmap may be recycled along the way, so the given
 * BitmapPhoto should not be drawn afterwards.
 */
package com.wellero.vas.validator.camera.transform

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point

import com.wellero.vas.validator.camera.kotlin.onComplete2
import com.wellero.vas.validator.camera.kotlin.onNext2

import io.fotoapparat.result.BitmapPhoto
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class ScaleBitmapToFitSizeTransform(
    val mBitmapPhoto: BitmapPhoto,
    val mSize: Point
) : ObservableOnSubscribe<BitmapPhoto> {
    override fun subscribe(emitter: ObservableEmitter<BitmapPhoto>) {
        var bitmap = this.mBitmapPhoto.bitmap
        if (!bitmap.isMutable) {
            bitmap = this.mBitmapPhoto.bitmap.copy(bitmap.config!!, true)
            this.mBitmapPhoto.bitmap.recycle()
        }

        // The smaller ratio makes both sides fit; e.g. 1000x500 into 400x400 gives min(0.4, 0.8) =
        // 0.4, a 400x200 result.
        val scale = Math.min(
            mSize.x.toFloat() / bitmap.width.toFloat(),
            mSize.y.toFloat() / bitmap.height.toFloat()
        )
        val matrix = Matrix()
        matrix.preScale(scale, scale)
        val bitmapResize =
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        // createBitmap can return the same instance when nothing changes, and recycling it then
        // would destroy the result.
        if (!bitmapResize.equals(bitmap)) {
            bitmap.recycle()
        }
        val bitmapPhoto =
            BitmapPhoto(
                bitmapResize,
                this.mBitmapPhoto.rotationDegrees
            )
        emitter.onNext2(bitmapPhoto)
        emitter.onComplete2()
    }
}
