package io.fotoapparat.parameter

/** Stand-in for Fotoapparat's CameraParameters: the open camera's current settings. */
class CameraParameters(val flashMode: Flash?, val pictureResolution: Resolution)
