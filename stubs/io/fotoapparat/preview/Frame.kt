package io.fotoapparat.preview

import io.fotoapparat.parameter.Resolution

/** Stand-in for Fotoapparat's preview Frame: NV21 bytes and their size. */
class Frame(val size: Resolution, val image: ByteArray)
