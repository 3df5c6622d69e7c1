package io.fotoapparat.configuration

import io.fotoapparat.parameter.Flash
import io.fotoapparat.preview.FrameProcessor

/** Stand-in for Fotoapparat's CameraConfiguration: the flash selector and the frame processor. */
class CameraConfiguration(
        val flashMode: (Iterable<Flash>.() -> Flash?)?,
        val frameProcessor: FrameProcessor?
) {
    class Builder {
        private var flashMode: (Iterable<Flash>.() -> Flash?)? = null
        private var frameProcessor: FrameProcessor? = null

        fun flash(selector: Iterable<Flash>.() -> Flash?): Builder = apply { flashMode = selector }

        fun frameProcessor(processor: FrameProcessor?): Builder = apply { frameProcessor = processor }

        fun build() = CameraConfiguration(flashMode, frameProcessor)
    }
}
