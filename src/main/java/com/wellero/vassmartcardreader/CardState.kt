/*
 * Whether a card sits in the reader; Unknown until a power-on attempt settles it.
 */
package com.wellero.vassmartcardreader

enum class CardState {
    Unknown,
    CardIn,
    CardOut
}
