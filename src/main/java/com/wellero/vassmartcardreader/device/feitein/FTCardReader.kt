/*
 * Adapts an FTReader to CardReaderImpl. connect and disconnect track a device state, power-on
 * records whether a card answered, and sendApdu exchanges hex commands with the slot at
 * mDeviceIndex. Device and card states live in ColdObservables, so observers receive the current
 * value when they subscribe. Subclasses create the FTReader in onInitFTReader and pick the slot
 * with setDeviceIndex.
 */
package com.wellero.vassmartcardreader.device.feitein

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.zenlevex.readerScheme.FTReader
import com.wellero.vassmartcardreader.CardReader
import com.wellero.vassmartcardreader.CardReaderImpl
import com.wellero.vassmartcardreader.CardState
import com.wellero.vassmartcardreader.DeviceState
import com.wellero.vassmartcardreader.apdu.APDU
import com.wellero.vassmartcardreader.device.VasDevice
import com.wellero.vassmartcardreader.exception.Error
import com.wellero.vassmartcardreader.exception.VasException
import com.wellero.vassmartcardreader.utils.ColdObservable
import com.wellero.vassmartcardreader.utils.FtConvert

import io.reactivex.Observable

/**
 * Base reader for Feitian devices: subclasses open the reader, this class powers the card and
 * exchanges APDUs with the slot at the chosen device index.
 */
abstract class FTCardReader<D : VasDevice<*>>(pContext: Context, protected val mDevice: D, pSecretKey: String?) : CardReaderImpl(pSecretKey) {

    /**
     * onInitFTReader runs while this base class is being constructed, so a subclass's own
     * properties are not yet initialized when it is called.
     */
    protected val mFTReader: FTReader = onInitFTReader(pContext, mDevice, Handler(Looper.getMainLooper()))

    /**
     * Slot index used by every power-on, power-off and transfer call. It stays 0 unless a subclass
     * changes it.
     */
    private var mDeviceIndex = 0

    private val mDeviceState = ColdObservable<DeviceState>()

    private val mCardState = ColdObservable<CardState>()

    /**
     * Setting both values here keeps the !! in getDeviceState and getCardState from failing.
     */
    init {
        mDeviceState.value = DeviceState.Disconnected
        mCardState.value = CardState.Unknown
    }

    protected abstract fun onInitFTReader(pContext: Context, pDevice: D, pHandler: Handler): FTReader

    protected fun setDeviceIndex(pIndex: Int) {
        mDeviceIndex = pIndex
    }

    override fun isConnect(): Boolean = getDeviceState() == DeviceState.Connected

    /**
     * Each reader emitted, whether it was already connected or newly connected by the subclass's
     * onConnect, marks the state Connected. If onConnect fails, the state stays as it was.
     */
    override fun connect(): Observable<CardReader> {
        return super.connect().doOnNext { mDeviceState.value = DeviceState.Connected }
    }

    /**
     * If readerClose throws, the state stays unchanged and the error goes to the subscriber.
     */
    override fun onDisconnect(): Observable<CardReader> {
        return Observable.fromCallable {
            mFTReader.readerClose()
            mDeviceState.value = DeviceState.Disconnected
            this
        }
    }

    /**
     * A slot that gives no ATR holds no card.
     */
    override fun onPowerOn() {
        // Any exception from readerPowerOn marks the card out and is replaced by a VasException
        // carrying CardNotFound, code 1113.
        try {
            mFTReader.readerPowerOn(mDeviceIndex)
            mCardState.value = CardState.CardIn
        } catch (e: Exception) {
            mCardState.value = CardState.CardOut
            throwVasException(Error.CardNotFound)
        }
    }

    /**
     * Exceptions reach the caller here. virtualPowerOff is the wrapper that swallows them.
     */
    override fun onPowerOff() {
        mFTReader.readerPowerOff(mDeviceIndex)
    }

    override fun sendApdu(pApdu: APDU): Observable<ByteArray> {
        return Observable.fromCallable {
            // A thrown exception and a null reply are handled alike.
            val reply: ByteArray? = try {
                // Spaces are removed before conversion. For example, "00 A4" becomes the bytes
                // 0x00 and 0xA4.
                mFTReader.readerXfr(mDeviceIndex, FtConvert.hexStringToBytes(pApdu.command))
            } catch (e: Exception) {
                null
            }
            if (reply == null) {
                // The card is powered off before the error is raised. Inside read, the doFinally
                // step then calls virtualPowerOff a second time.
                virtualPowerOff()
                throw VasException(Error.Fail)
            }
            reply
        }
    }

    override fun observeDeviceState(): Observable<DeviceState> = mDeviceState.observable

    /**
     * Cannot fail, because init sets a value and every later assignment is non-null.
     */
    override fun getDeviceState(): DeviceState = mDeviceState.value!!

    override fun observeCardState(): Observable<CardState> = mCardState.observable

    override fun getCardState(): CardState = mCardState.value!!
}
