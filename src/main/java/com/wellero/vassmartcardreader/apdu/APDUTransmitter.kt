/*
 * Sends an APDU and emits that same APDU once its response is recorded.
 */
package com.wellero.vassmartcardreader.apdu

import io.reactivex.Observable

interface APDUTransmitter {
    fun transmit(pAPDU: APDU): Observable<APDU>
}
