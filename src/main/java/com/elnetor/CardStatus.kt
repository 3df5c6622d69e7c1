/*
 * Maps a status reply, given as bytes or text, to the entry whose status string matches it
 * exactly; any other value becomes UNKNOWN.
 */
package com.elnetor

enum class CardStatus(val status: String) {
    UNKNOWN("/UNKNOWN"),
    CARD_IN("/READY"),
    CARD_OUT("/REMOVE"),
    EMPTY("/EMPTY");

    companion object {
        fun toStatus(pStatus: ByteArray) = toStatus(String(pStatus))

        fun toStatus(pStatus: String) =
                when (pStatus) {
                    CARD_IN.status -> CARD_IN
                    CARD_OUT.status -> CARD_OUT
                    EMPTY.status -> EMPTY
                    else -> UNKNOWN
                }
    }
}
