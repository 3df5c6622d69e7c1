/*
 * Wraps a camera capture in an RxJava pipeline that yields one rotated photo, can crop it, and can
 * hand out the bitmap or write it to a JPEG file. The companion create builds the source stream,
 * flatMap and crop each wrap a longer chain in a new instance, and toBitmap or saveToFile end the
 * chain with a plain Observable. Nothing runs until something subscribes, and each step maps the
 * photo from the previous one.
 */
package com.wellero.vas.camera.oservableresult

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import com.cyneno.android.tool.utils.BitmapUtils
import com.wellero.vas.camera.kotlin.onComplete2
import com.wellero.vas.camera.kotlin.onError2
import com.wellero.vas.camera.kotlin.onNext2
import com.wellero.vas.webcomponent.mlkitcamera.camera.transform.RotateBitmapPhotoTransform
import io.fotoapparat.Fotoapparat
import io.fotoapparat.exception.FileSaveException
import io.fotoapparat.result.BitmapPhoto
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

/**
 * The private constructor makes create the only way to start a chain; every derived instance keeps
 * the same Fotoapparat.
 */
class VasPhotoResult private constructor(private val mFotoapparat: Fotoapparat,
                                         private val mObservable: io.reactivex.Observable<BitmapPhoto>) {

    /**
     * Returns a new wrapper instead of changing this one, so earlier results stay usable as
     * separate chains.
     */
    fun flatMap(pMapper: io.reactivex.functions.Function<BitmapPhoto, io.reactivex.Observable<BitmapPhoto>>): VasPhotoResult {
        return VasPhotoResult(mFotoapparat, mObservable.flatMap(pMapper))
    }

    fun crop(pFrame: Rect): VasPhotoResult {
        return flatMap(io.reactivex.functions.Function { bitmapPhoto -> Observable.create(CropBitmapObservable(bitmapPhoto, pFrame)) })
    }

    fun toBitmap(): io.reactivex.Observable<Bitmap> {
        return mObservable
                .flatMap { pBitmapPhoto -> Observable.just(pBitmapPhoto.bitmap) }
    }

    /**
     * Each subscription compresses the photo's bitmap and overwrites pFile, then emits that same
     * File.
     */
    fun saveToFile(pFile: File): io.reactivex.Observable<File> {
        return mObservable
                .flatMap { pBitmapPhoto -> Observable.create<File>(SaveBitmapToFileObservable(pBitmapPhoto.bitmap, pFile)) }
    }

    class SaveBitmapToFileObservable(val mBitmap: Bitmap,
                                     val mFile: File) : ObservableOnSubscribe<File> {
        override fun subscribe(emitter: ObservableEmitter<File>) {
            val outputStream: BufferedOutputStream
            // The file is opened before compressing, so an unwritable path fails without encoding
            // the image; throwing from subscribe sends the error downstream through
            // Observable.create.
            try {
                outputStream = FileOutputStream(mFile).buffered()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                throw FileSaveException(e)
            }

            try {
                // Quality 100 is the highest JPEG setting.
                val imageInByte = BitmapUtils.getByteArrayFromBitmap(mBitmap, Bitmap.CompressFormat.JPEG, 100)
                saveImage(imageInByte, outputStream)
                emitter.onNext2(mFile)
                emitter.onComplete2()
            } catch (pE: Exception) {
                pE.printStackTrace()
                throw FileSaveException(pE)
            }
        }

        private fun saveImage(input: ByteArray, outputStream: BufferedOutputStream) {
            // use closes the stream after the write, even when writing throws.
            outputStream.use {
                it.write(input)
                it.flush()
            }
        }
    }

    class CropBitmapObservable(val mBitmapPhoto: BitmapPhoto, val mFrame: Rect) : ObservableOnSubscribe<BitmapPhoto> {
        override fun subscribe(emitter: ObservableEmitter<BitmapPhoto>) {
            val bitmap = mBitmapPhoto.bitmap
            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height
            val bitmapRect = Rect(0, 0, bitmapWidth, bitmapHeight)
            // intersect shrinks bitmapRect in place to the overlap: a 1000x800 bitmap with frame
            // (100,100,1200,500) becomes (100,100,1000,500), a 900x400 crop.
            val isIntersectRect = bitmapRect.intersect(mFrame)

            if (isIntersectRect) {
                val croppedBitmap = Bitmap.createBitmap(bitmap, bitmapRect.left, bitmapRect.top, bitmapRect.width(), bitmapRect.height())

                // createBitmap can return the source itself when the region covers it all; only a
                // new bitmap lets the original be recycled, after which older references to it
                // must not be drawn.
                if (croppedBitmap != bitmap) {
                    bitmap.recycle()
                }
                emitter.onNext2(BitmapPhoto(croppedBitmap, mBitmapPhoto.rotationDegrees))
            } else {
                // A frame with no overlap leaves the photo untouched.
                emitter.onNext2(mBitmapPhoto)
            }
            emitter.onComplete2()
        }

    }

    companion object {

        fun create(pContext: Context, pFotoapparat: Fotoapparat): VasPhotoResult {
            // Observable.create runs this block for every subscriber, so each subscription takes a
            // new picture.
            val resultObservable = Observable.create(ObservableOnSubscribe<BitmapPhoto> { pEmitter ->
                pFotoapparat
                        .takePicture()
                        .toBitmap()
                        .transform(RotateBitmapPhotoTransform(pContext))
                        .whenDone { pBitmapPhoto ->

                            if (pBitmapPhoto != null) {
                                pEmitter.onNext2(pBitmapPhoto)
                                pEmitter.onComplete2()
                            } else {
                                // A null result from the camera becomes an error rather than an
                                // empty stream.
                                pEmitter.onError2(RuntimeException("Can not take a photo"))
                            }
                        }
            })

            return VasPhotoResult(pFotoapparat, resultObservable)
        }
    }
}
