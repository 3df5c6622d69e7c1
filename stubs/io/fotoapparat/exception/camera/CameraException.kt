package io.fotoapparat.exception.camera

/** Stand-in for Fotoapparat's CameraException: the camera could not be opened or driven. */
class CameraException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
