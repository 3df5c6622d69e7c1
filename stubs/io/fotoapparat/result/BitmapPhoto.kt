package io.fotoapparat.result

import android.graphics.Bitmap

/** Stand-in for Fotoapparat's BitmapPhoto: a photo and the turn (degrees) it needs to be upright. */
data class BitmapPhoto(@JvmField val bitmap: Bitmap, @JvmField val rotationDegrees: Int)
