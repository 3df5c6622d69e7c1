package io.fotoapparat.preview

/** Stand-in for Fotoapparat's FrameProcessor: gets each preview frame. */
interface FrameProcessor {
    fun process(frame: Frame)
}
