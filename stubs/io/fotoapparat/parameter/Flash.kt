package io.fotoapparat.parameter

/** Stand-in for Fotoapparat's Flash modes, each with the android.hardware.Camera mode it stands for. */
sealed class Flash(val mode: String) {
    object Off : Flash("off")
    object On : Flash("on")
    object Auto : Flash("auto")
    object Torch : Flash("torch")

    companion object {
        internal fun of(mode: String?): Flash? = listOf(Off, On, Auto, Torch).firstOrNull { it.mode == mode }
    }
}
