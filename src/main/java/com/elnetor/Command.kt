package com.elnetor

/**
 * Text commands of the box. Anything else sent to the box is an APDU for the card.
 */
enum class Command(private val mCommand: String) {
    START("/START"),
    SELECT_SMART_CARD_READER("/SMCR"),
    CARD_STATUS("/STATUS"),
    POWER_ON("/ATR"),
    POWER_OFF("/OFF");

    fun toByteArray(): ByteArray = mCommand.toByteArray(Charsets.US_ASCII)
}
