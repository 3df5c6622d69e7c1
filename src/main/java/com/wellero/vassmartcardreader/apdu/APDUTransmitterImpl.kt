/*
 * Implements transmit on top of an abstract sendApdu that returns the raw reply bytes. The first
 * reply must be exactly two status bytes. On 0x6C the command is resent with the corrected Le, and
 * on 0x61 a GET RESPONSE is issued. Each follow-up reply must hold SW2 data bytes plus two status
 * bytes, and these overwrite the original APDU's status and data. Subclasses supply the transport
 * and may override onAPDUResponseFail.
 */
package com.wellero.vassmartcardreader.apdu

import com.zenlevex.Utility
import com.wellero.vassmartcardreader.exception.Error
import com.wellero.vassmartcardreader.exception.VasException
import com.wellero.vassmartcardreader.utils.FtConvert
import io.reactivex.Observable

abstract class APDUTransmitterImpl: APDUTransmitter {

    override fun transmit(pAPDU: APDU): Observable<APDU> {
        return this.sendApdu(pAPDU)
            .flatMap {
                try {
                    pAPDU.setResponse(it)
                }catch (e: Exception){
                    // The hook runs before the rethrow, so the error still reaches the subscriber.
                    this.onAPDUResponseFail()
                    throw e
                }
                when {
                    // Order matters: failures return first, and 0x6C is checked before 0x61. A
                    // plain 0x90 falls through to else.
                    !pAPDU.isSuccess() -> Observable.just(pAPDU)
                    pAPDU.isHasNewLength() -> this.resendWithNewLength(pAPDU)
                    pAPDU.isHasData() -> this.readData(pAPDU)
                    else -> Observable.just(pAPDU)
                }
            }
    }

    // Replaces the trailing Le byte of the command with the length reported by the card
    private fun resendWithNewLength(pApdu: APDU): Observable<APDU> {
        val newCommand = pApdu.command.substring(0, pApdu.command.count() - 2) + FtConvert.byte2HexStr2(pApdu.dataSize!!)
        return this.readData(pApdu, newCommand)
    }

    // Issues GET RESPONSE for the number of bytes the card reported as available
    private fun readData(pApdu: APDU): Observable<APDU> {
        // GET RESPONSE header (CLA 00, INS C0, P1 P2 00), with Le set to SW2.
        val command = "00C00000" + Utility.bytes2HexStr(byteArrayOf(pApdu.dataSize!!))
        return this.readData(pApdu, command)
    }

     private fun readData(pOldApdu: APDU, pCommand: String): Observable<APDU> {
        return this.sendApdu(APDU(pCommand))
            .map {
                // The expected length comes from the old SW2 before it is overwritten. For
                // example, SW2 0x10 means 16 data bytes, so 18 bytes in total.
                val valSize = pOldApdu.dataSizeAsInt!!
                if(it.count() != valSize+2){
                    throw VasException(Error.APDUStatusSizeError)
                }

                // The new status is not checked again, so a second 0x61 is returned as it is.
                val statusCode = it.copyOfRange(valSize, it.count())
                val data = it.copyOfRange(0, valSize)

                pOldApdu.setResponse(statusCode)
                pOldApdu.setData(data)

                return@map pOldApdu
            }
    }

    protected open fun onAPDUResponseFail(){

    }

    abstract fun sendApdu(pApdu: APDU): Observable<ByteArray>
}
