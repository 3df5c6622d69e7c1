package io.fotoapparat.characteristic

/** Stand-in for Fotoapparat's LensPosition: which way a camera faces. */
sealed class LensPosition {
    object Back : LensPosition()
    object Front : LensPosition()
}
