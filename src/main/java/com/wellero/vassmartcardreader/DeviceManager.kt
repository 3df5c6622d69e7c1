/*
 * Manages scanning for devices of one type and exposes known and scanned devices as lists and
 * observables. It also tracks a selected device and builds a CardReader for a device.
 */
package com.wellero.vassmartcardreader

import io.reactivex.Observable

interface DeviceManager<Device: com.wellero.vassmartcardreader.Device<*>> {

    fun getDeviceType() : DeviceType

    fun startScan()

    fun stopScan()

    fun isScanning(): Boolean

    fun getObservableScanState() : Observable<ScanState>

    fun getObservableDeviceList() : Observable<List<Device>>

    fun getDeviceList() : List<Device>

    fun getObservableDeviceScanList() : Observable<List<Device>>

    fun getDeviceScanList() : List<Device>

    fun setSelectedDevice(pDevice: Device)

    fun observeSelectedDevice() : Observable<SelectedDevice<Device>>

    fun getSelectedDevice(): Device?

    fun removeSelectedDevice()

    fun getCardReader(pDevice: Device, pSecretKey: String?): CardReader

    /**
     * Codes are 0 for idle, 1 for scanning and -1 for error; only the error state carries a
     * Throwable.
     */
    data class ScanState private constructor(val scanState: Int, val error: Throwable?) {

        constructor(scanState: Int): this(scanState, null)

        companion object {
            fun idle() = ScanState(0)
            fun scanning() = ScanState(1)
            fun error(pError: Throwable) = ScanState(-1, pError)
        }
    }

    /**
     * A null device means nothing is selected; the wrapper lets an RxJava 2 Observable report
     * that, since it cannot emit null.
     */
    data class SelectedDevice<Device : com.wellero.vassmartcardreader.Device<*>>(val device: Device? = null)
}
