package io.fotoapparat.configuration

import io.fotoapparat.preview.FrameProcessor

/** Stand-in for Fotoapparat's CameraConfiguration: the frame processor. */
class CameraConfiguration(val frameProcessor: FrameProcessor?) {
    class Builder {
        private var frameProcessor: FrameProcessor? = null

        fun frameProcessor(processor: FrameProcessor?): Builder = apply { frameProcessor = processor }

        fun build() = CameraConfiguration(frameProcessor)
    }
}
