/*
 * A reader is itself an APDUTransmitter, so it can be passed to Card.readBy. Device and card state
 * are available both as observables and as current values.
 */
package com.wellero.vassmartcardreader

import com.wellero.vassmartcardreader.apdu.APDUTransmitter

import io.reactivex.Observable

interface CardReader : APDUTransmitter {

    fun observeDeviceState(): Observable<DeviceState>

    fun observeCardState(): Observable<CardState>

    fun getDeviceState(): DeviceState

    fun getCardState(): CardState

    fun read(pCard: Card): Observable<Card>

    fun connect(): Observable<CardReader>

    fun disconnect(): Observable<CardReader>

    fun initialBeforeRead() : Observable<CardReader>

    fun close()
}
