package io.fotoapparat.configuration

import io.fotoapparat.parameter.Flash

/** Stand-in for Fotoapparat's UpdateConfiguration: a new flash selector for the running camera. */
class UpdateConfiguration(val flashMode: (Iterable<Flash>.() -> Flash?)?) {
    class Builder {
        private var flashMode: (Iterable<Flash>.() -> Flash?)? = null

        fun flash(selector: Iterable<Flash>.() -> Flash?): Builder = apply { flashMode = selector }

        fun build() = UpdateConfiguration(flashMode)
    }
}
