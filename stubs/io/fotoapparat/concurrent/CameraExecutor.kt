package io.fotoapparat.concurrent

/** Stand-in for Fotoapparat's CameraExecutor: the stand-in runs camera operations on the caller's thread. */
class CameraExecutor
