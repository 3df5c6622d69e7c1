/*
 * Contract for a reader link: open and close it, send raw bytes, receive a reply, and read or
 * observe its connection state.
 */
package com.elnetor

import com.wellero.vassmartcardreader.DeviceState
import io.reactivex.Observable

interface ElneTorDevice {
    @Throws(Exception::class)
    fun open()
    @Throws(Exception::class)
    fun close()
    @Throws(Exception::class)
    fun send(pByteArray: ByteArray)
    @Throws(Exception::class)
    fun receive(): ByteArray
    @Throws(Exception::class)
    fun receiveControl(): ByteArray
    val deviceState: DeviceState
    fun observeDeviceState(): Observable<DeviceState>
    val isOpen: Boolean
}
