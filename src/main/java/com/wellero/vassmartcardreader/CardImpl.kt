/*
 * Base for card types: it wraps a command string in an APDU and sends it through the transmitter,
 * and it provides helpers that throw VasException.
 */
package com.wellero.vassmartcardreader

import android.content.Context

import com.wellero.vassmartcardreader.apdu.APDU
import com.wellero.vassmartcardreader.apdu.APDUTransmitter
import com.wellero.vassmartcardreader.exception.Error
import com.wellero.vassmartcardreader.exception.VasException

import io.reactivex.Observable

abstract class CardImpl(protected val context: Context) : Card {
    internal fun sendCommand(pAPDUTransmitter: APDUTransmitter, pCommand: String): Observable<APDU> {
        return pAPDUTransmitter.transmit(APDU(pCommand))
    }

    /**
     * Never returns normally; calling it ends the current operation with the given error.
     */
    fun throwVasException(pError: Error) {
        throw VasException(pError)
    }

    protected fun throwVasException(pErrorCode: Int, pError: String) {
        throw VasException(pErrorCode, pError)
    }
}
