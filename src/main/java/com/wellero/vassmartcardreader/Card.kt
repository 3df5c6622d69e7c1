/*
 * Declares how a card is read through an APDU transmitter with an optional secret key, emitting
 * the card.
 */
package com.wellero.vassmartcardreader

import com.wellero.vassmartcardreader.apdu.APDUTransmitter

import io.reactivex.Observable

interface Card {
    fun readBy(pAPDUTransmitter: APDUTransmitter, pSecretKey: String?): Observable<Card>
}
