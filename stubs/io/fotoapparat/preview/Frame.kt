package io.fotoapparat.preview

import io.fotoapparat.parameter.Resolution

/** Stand-in for Fotoapparat's preview Frame: NV21 bytes, their size, and the turn (degrees) to upright. */
class Frame(val size: Resolution, val image: ByteArray, val rotation: Int)
