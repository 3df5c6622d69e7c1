package io.fotoapparat.selector

import io.fotoapparat.parameter.Flash

/** Stand-in for Fotoapparat's flash selectors: each picks its mode if the camera has it, else null. */
fun torch(): Iterable<@JvmWildcard Flash>.() -> Flash? = { firstOrNull { it == Flash.Torch } }

fun off(): Iterable<@JvmWildcard Flash>.() -> Flash? = { firstOrNull { it == Flash.Off } }
