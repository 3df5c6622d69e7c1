package io.fotoapparat.parameter

/** Stand-in for Fotoapparat's ScaleType: how the preview fits its view. */
enum class ScaleType {
    CenterInside
}
