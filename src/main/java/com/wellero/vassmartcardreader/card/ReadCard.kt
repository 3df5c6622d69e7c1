/*
 * Builds a card-reading pipeline step by step around an Rx Observable that emits the card, keeping
 * the card and the APDU transmitter used to talk to it. Subclasses append steps through flatMap,
 * which replaces mObservable and returns the same instance so calls can chain. subscribe returns
 * whatever pipeline has been built so far.
 */
package com.wellero.vassmartcardreader.card

import com.wellero.vassmartcardreader.apdu.APDU
import com.wellero.vassmartcardreader.apdu.APDUTransmitter
import com.wellero.vassmartcardreader.exception.Error
import com.wellero.vassmartcardreader.exception.VasException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

open class ReadCard<Card : com.wellero.vassmartcardreader.Card>(
        protected val mCard: Card,
        protected val mAPDUTransmitter: APDUTransmitter,
        protected var mObservable: Observable<com.wellero.vassmartcardreader.Card>
) {
    internal fun subscribe(): Observable<com.wellero.vassmartcardreader.Card> {
        return mObservable
    }

    /**
     * Wraps the command text in an APDU and returns the transmitter's observable of the response.
     */
    internal fun sendCommand(pCommand: String): Observable<APDU> = mAPDUTransmitter.transmit(APDU(pCommand))

    internal fun throwVasException(pError: Error) {
        throw VasException(pError)
    }

    protected fun throwVasException(pErrorCode: Int, pError: String) {
        throw VasException(pErrorCode, pError)
    }

    /**
     * Replaces the stored pipeline with one that runs mapper on each emitted card, so steps added
     * later run after this one.
     */
    protected open fun flatMap(mapper: Function<in com.wellero.vassmartcardreader.Card, out ObservableSource<out com.wellero.vassmartcardreader.Card>>): ReadCard<Card> {
        return apply {
            mObservable = mObservable.flatMap(mapper)
        }
    }
}
