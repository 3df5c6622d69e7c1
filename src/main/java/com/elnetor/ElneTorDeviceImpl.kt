/*
 * Wraps the subclass hooks onOpen and onClose in connection-state changes published through a
 * ColdObservable. open and close return early when isOpen already matches, report the in-between
 * state, then settle on Connected or Disconnected. If a hook throws, the earlier state is restored
 * and the exception is rethrown.
 */
package com.elnetor

import com.wellero.vassmartcardreader.DeviceState
import com.wellero.vassmartcardreader.utils.ColdObservable
import io.reactivex.Observable
import java.io.IOException

abstract class ElneTorDeviceImpl : ElneTorDevice {

    private val mDeviceStateObservable: ColdObservable<DeviceState> = ColdObservable()

    /**
     * Seeds the observable so the non-null assertion in deviceState holds from construction on.
     */
    init {
        disconnected()
    }

    final override fun open() {
        if (isOpen)
            return

        connecting()
        try {
            onOpen()
            connected()
        } catch (e: Exception) {
            disconnected()
            throw e
        }
    }

    final override fun close() {
        if (!isOpen)
            return

        disconnecting()
        try {
            onClose()
            disconnected()
        } catch (e: Exception) {
            // Close failed, so the link is reported as still connected.
            connected()
            throw e
        }
    }

    @Throws(IOException::class)
    abstract fun onOpen()
    @Throws(IOException::class)
    abstract fun onClose()

    protected fun connecting() = setDeviceState(DeviceState.Connecting)
    protected fun connected() = setDeviceState(DeviceState.Connected)
    protected fun disconnecting() = setDeviceState(DeviceState.Disconnecting)
    protected fun disconnected() = setDeviceState(DeviceState.Disconnected)

    protected fun setDeviceState(pDeviceState: DeviceState) {
        mDeviceStateObservable.value = pDeviceState
    }

    override fun observeDeviceState(): Observable<DeviceState> = mDeviceStateObservable.observable

    override val deviceState: DeviceState
        get() = mDeviceStateObservable.value!!
}
