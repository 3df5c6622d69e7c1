/*
 * Encodes a bitmap as JPEG at quality 100 and writes the bytes into a fixed file. It returns that
 * same file, so it can be used as a Bitmap-to-File function. Failures while opening the file, or
 * while encoding and writing, are rethrown as FileSaveException.
 */
package com.wellero.vas.webcomponent.mlkitcamera.camera.transform

import android.graphics.Bitmap

import com.cyneno.android.tool.utils.BitmapUtils

import io.fotoapparat.exception.FileSaveException

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

class SaveBitmapTransform(val mFile: File) : ((Bitmap) -> File) {
    override fun invoke(pBitmap: Bitmap): File {
        try {
            FileOutputStream(mFile).buffered()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            throw FileSaveException(e)
        }.apply {
            try {
                BitmapUtils.getByteArrayFromBitmap(pBitmap, Bitmap.CompressFormat.JPEG, 100).also {
                    saveImage(it, this)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                throw FileSaveException(e)
            }
        }
        return mFile
    }

    private fun saveImage(input: ByteArray, outputStream: BufferedOutputStream) {
        // use closes the stream once the write finishes, including when write throws.
        @Suppress("UsePropertyAccessSyntax")
        outputStream.use {
            outputStream.write(input)
            outputStream.flush()
        }
    }
}
