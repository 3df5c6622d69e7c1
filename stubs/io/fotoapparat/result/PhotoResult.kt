package io.fotoapparat.result

/** Stand-in for Fotoapparat's PhotoResult: a photo being taken. */
class PhotoResult internal constructor(private val photo: PendingResult<BitmapPhoto>) {
    fun toBitmap(): PendingResult<BitmapPhoto> = photo
}
