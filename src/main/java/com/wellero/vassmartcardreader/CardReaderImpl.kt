package com.wellero.vassmartcardreader

import com.wellero.vassmartcardreader.apdu.APDUTransmitterImpl
import com.wellero.vassmartcardreader.exception.Error
import com.wellero.vassmartcardreader.exception.VasException

import io.reactivex.Observable

/**
 * A read connects when needed, powers the card on, lets the card send its commands through this
 * reader, and powers the card off at the end whatever the outcome.
 */
abstract class CardReaderImpl(private val mSecretKey: String?) : APDUTransmitterImpl(), CardReader {

    abstract fun isConnect(): Boolean

    protected abstract fun onConnect(): Observable<CardReader>

    protected abstract fun onDisconnect(): Observable<CardReader>

    protected abstract fun onPowerOn()

    protected abstract fun onPowerOff()

    override fun connect(): Observable<CardReader> {
        return if (isConnect()) Observable.just(this) else onConnect()
    }

    override fun disconnect(): Observable<CardReader> {
        return if (isConnect()) onDisconnect() else Observable.just(this)
    }

    override fun initialBeforeRead(): Observable<CardReader> {
        return Observable.fromCallable {
            onPowerOn()
            this
        }
    }

    override fun read(pCard: Card): Observable<Card> {
        return connect()
                .flatMap { initialBeforeRead() }
                .flatMap { pCard.readBy(this, mSecretKey) }
                .doFinally { virtualPowerOff() }
    }

    override fun close() {
        disconnect().subscribe({}, {})
    }

    /**
     * Powers the card off, ignoring a reader that already lost the card.
     */
    protected fun virtualPowerOff() {
        try {
            onPowerOff()
        } catch (e: Exception) {
        }
    }

    fun throwVasException(pError: Error) {
        throw VasException(pError)
    }
}
