/*
 * Wraps a card reader around an ElneTorManager that the subclass creates through
 * initElneTorManager. Connect and disconnect are Observables that, once subscribed, open or close
 * the manager, then emit this reader once and complete. Disconnect also runs clearResource, which
 * leads to the onClearResource hook. Device and card state calls and streams go straight to the
 * manager. onPowerOn checks the card state before sending the power-on command, and sendApdu turns
 * the hex command into bytes and emits the single response.
 */
package com.wellero.vassmartcardreader.device.elnetor

import android.content.Context
import com.elnetor.Command
import com.elnetor.ElneTorManager
import com.zenlevex.Utility
import com.wellero.vassmartcardreader.CardReader
import com.wellero.vassmartcardreader.CardReaderImpl
import com.wellero.vassmartcardreader.CardState
import com.wellero.vassmartcardreader.DeviceState
import com.wellero.vassmartcardreader.apdu.APDU
import com.wellero.vassmartcardreader.device.VasDevice
import com.wellero.vassmartcardreader.exception.Error
import com.wellero.vassmartcardreader.kotlin.onComplete2
import com.wellero.vassmartcardreader.kotlin.onNext2
import io.reactivex.Observable

abstract class EBoxCardReader<Device : VasDevice<*>>(
    protected val context: Context,
    protected val device: Device,
    pSecretKey: String?
) : CardReaderImpl(pSecretKey) {

    /**
     * Runs during base construction, so an initElneTorManager override runs before the
     * subclass's own properties are initialised.
     */
    protected val mElneTorManager: ElneTorManager = initElneTorManager(context, device)

    override fun isConnect(): Boolean = mElneTorManager.isOpen()

    protected override fun onConnect(): Observable<CardReader> {
        return Observable.create { emitter ->
            mElneTorManager.open()
            emitter.onNext2(this)
            emitter.onComplete2()
        }
    }

    protected override fun onDisconnect(): Observable<CardReader> {
        return Observable.create { emitter ->
            mElneTorManager.close()
            clearResource()
            emitter.onNext2(this)
            emitter.onComplete2()
        }
    }

    /**
     * Called by onDisconnect after the manager is closed; an override that replaces this must call
     * onClearResource itself or the hook is skipped.
     */
    protected open fun clearResource() {
        onClearResource()
    }

    protected open fun onClearResource() {

    }

    /**
     * Sends POWER_ON only when the manager reports CardState.CardIn; any other state calls
     * throwVasException with Error.CardNotFound instead.
     */
    override fun onPowerOn() {
        if (getCardState() == CardState.CardIn)
            mElneTorManager.send(Command.POWER_ON.toByteArray())
        else
            throwVasException(Error.CardNotFound)
    }

    override fun onPowerOff() {

    }

    /**
     * Emits exactly one response and completes; if send throws or returns null, virtualPowerOff
     * runs before throwVasException is called with Error.Fail.
     */
    override fun sendApdu(pApdu: APDU): Observable<ByteArray> {
        return Observable.create { emitter ->
            val apduBytes = Utility.hexStrToBytes(pApdu.command)
            var respond: ByteArray? = null
            try {
                respond = mElneTorManager.send(apduBytes)
            } catch (e: Exception) {
                virtualPowerOff()
                throwVasException(Error.Fail)
            }
            if (respond != null) {
                emitter.onNext2(respond!!)
                emitter.onComplete2()
            } else {
                virtualPowerOff()
                throwVasException(Error.Fail)
            }
        }
    }

    override fun observeDeviceState(): Observable<DeviceState> = mElneTorManager.observeDeviceState()

    override fun getDeviceState(): DeviceState = mElneTorManager.getDeviceState()

    override fun observeCardState(): Observable<CardState> = mElneTorManager.observeCardState()

    override fun getCardState(): CardState = mElneTorManager.getCardState()

    /**
     * Supplies the manager that every connection, power, APDU and state method here delegates to,
     * built from the constructor's context and device.
     */
    abstract fun initElneTorManager(context: Context, device: Device): ElneTorManager
}
