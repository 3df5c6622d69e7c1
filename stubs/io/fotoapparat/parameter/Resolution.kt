package io.fotoapparat.parameter

/** Stand-in for Fotoapparat's Resolution: a width and height in pixels. */
data class Resolution(@JvmField val width: Int, @JvmField val height: Int)
