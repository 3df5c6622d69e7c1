package io.fotoapparat.selector

import io.fotoapparat.characteristic.LensPosition

/** Stand-in for Fotoapparat's lens selectors: each picks its lens if the device has it, else null. */
fun back(): Iterable<@JvmWildcard LensPosition>.() -> LensPosition? = { firstOrNull { it == LensPosition.Back } }

fun front(): Iterable<@JvmWildcard LensPosition>.() -> LensPosition? = { firstOrNull { it == LensPosition.Front } }
