package com.elnetor

import com.elnetor.exception.ElneTorException
import com.elnetor.exception.INVALID_CHECKSUM
import com.elnetor.exception.INVALID_HEADER
import com.elnetor.exception.INVALID_HEADER_SIZE
import com.elnetor.exception.INVALID_READ_SIZE
import com.elnetor.exception.SELECT_SMCR_FAIL
import com.elnetor.exception.START_FAIL
import com.wellero.vassmartcardreader.CardState
import com.wellero.vassmartcardreader.DeviceState
import com.wellero.vassmartcardreader.utils.ColdObservable
import com.wellero.vassmartcardreader.utils.FtConvert

import io.reactivex.Observable

/**
 * Speaks the box protocol over an ElneTorDevice. The host writes a text command (Command) or an
 * APDU unframed; the box answers each with one frame:
 *
 *     02 LEN_HI LEN_LO payload... CHECKSUM
 *
 * LEN is the payload length (big-endian, so LEN_HI is 00 for short replies) and CHECKSUM the XOR
 * of the payload bytes. Payloads: "/OK\r" for START, SMCR and OFF; "/READY\r", "/REMOVE\r" or
 * "/EMPTY\r" for STATUS (card in, card taken out, slot empty); the ATR for POWER_ON; the card's
 * reply with its status words for an APDU.
 */
class ElneTorManager(private val mDevice: ElneTorDevice) {

    private val mCardState = ColdObservable<CardState>()

    init {
        mCardState.value = CardState.Unknown
    }

    fun isOpen(): Boolean = mDevice.isOpen

    /**
     * Opens the link, wakes the box and selects its smart-card reader.
     */
    fun open() {
        mDevice.open()
        if (!Response.isOk(transmit(Command.START.toByteArray()))) {
            throw ElneTorException(START_FAIL)
        }
        if (!Response.isOk(transmit(Command.SELECT_SMART_CARD_READER.toByteArray()))) {
            throw ElneTorException(SELECT_SMCR_FAIL)
        }
    }

    fun close() {
        mDevice.close()
        mCardState.value = CardState.Unknown
    }

    /**
     * Returns the payload of the box's reply.
     */
    fun send(pByteArray: ByteArray): ByteArray? = transmit(pByteArray)

    fun observeDeviceState(): Observable<DeviceState> = mDevice.observeDeviceState()

    fun getDeviceState(): DeviceState = mDevice.deviceState

    fun observeCardState(): Observable<CardState> = mCardState.observable

    /**
     * Asks the box whether a card is in the slot.
     */
    fun getCardState(): CardState {
        val status = transmit(Command.CARD_STATUS.toByteArray())
        // The status text ends with \r.
        mCardState.value = when (CardStatus.toStatus(status.copyOfRange(0, Math.max(status.size - 1, 0)))) {
            CardStatus.CARD_IN -> CardState.CardIn
            CardStatus.CARD_OUT, CardStatus.EMPTY -> CardState.CardOut
            else -> CardState.Unknown
        }
        return mCardState.value!!
    }

    private fun transmit(pByteArray: ByteArray): ByteArray {
        mDevice.send(pByteArray)
        var frame = mDevice.receive()
        if (frame.size < 3) {
            throw ElneTorException(INVALID_HEADER_SIZE)
        }
        if (frame[0] != Response.HEADER_1) {
            throw ElneTorException(INVALID_HEADER)
        }
        val length = FtConvert.byteArray2Int(frame.copyOfRange(1, 3))
        // A long reply may come in more than one burst.
        while (frame.size < length + 4) {
            frame += mDevice.receive()
        }
        if (frame.size != length + 4) {
            throw ElneTorException(INVALID_READ_SIZE)
        }
        val payload = frame.copyOfRange(3, 3 + length)
        var checksum = 0
        payload.forEach { checksum = checksum xor FtConvert.byteToInt(it) }
        if (checksum.toByte() != frame[3 + length]) {
            throw ElneTorException(INVALID_CHECKSUM)
        }
        return payload
    }
}
