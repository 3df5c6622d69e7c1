/*
 * Base for device discovery. A subclass emits each device it finds through onStartScan's emitter,
 * and the scanner collects them in a pool and publishes a scan state. startScan clears the pool,
 * sets the state to scanning and then subscribes. Completion calls stopScan, and an error stores
 * an error state. stopScan does nothing unless the state is scanning; otherwise it disposes the
 * subscription, calls onStopScan and returns to idle.
 */
package com.wellero.vassmartcardreader

import com.wellero.vassmartcardreader.utils.ColdObservable

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable

/**
 * One scan runs from startScan until onStartScan's emitter completes or fails, or stopScan is
 * called. Each emitted device goes into the scan list.
 */
abstract class DeviceScanner<Device : com.wellero.vassmartcardreader.Device<*>> {

    /**
     * It is set to idle in init, so a subscriber always receives a state straight away.
     */
    private val mScanState = ColdObservable<DeviceManager.ScanState>()

    private val mDevicePool = DevicePool<Device>()

    /**
     * Handed unchanged to onStartScan at the start of each scan. It is null until setIgnoreList is
     * called.
     */
    private var mIgnoreList: List<Device>? = null

    private var mScanDisposable: Disposable? = null

    init {
        mScanState.value = DeviceManager.ScanState.idle()
    }

    fun getObservableScanState(): Observable<DeviceManager.ScanState> = mScanState.observable

    fun setIgnoreList(pIgnoreList: List<Device>) {
        mIgnoreList = pIgnoreList
    }

    fun addDevice(pDevice: Device): Boolean = mDevicePool.addDevice(pDevice)

    fun removeDevice(pDevice: Device): Boolean = mDevicePool.removeDevice(pDevice)

    fun setDeviceList(pDeviceList: List<Device>) = mDevicePool.setDeviceList(pDeviceList)

    fun clearDeviceList() = mDevicePool.clearDeviceList()

    fun clearDeviceList(pNeedNotifyChanged: Boolean) = mDevicePool.clearDeviceList(pNeedNotifyChanged)

    fun getDeviceScanList(): List<Device> = mDevicePool.getDeviceList()

    fun getObservableDeviceScanList(): Observable<List<Device>> = mDevicePool.getObservableDeviceList()

    /**
     * Reads the current state's scanState code, and only 1 counts as scanning.
     */
    fun isScanning(): Boolean = mScanState.value?.scanState == 1

    fun startScan() {
        clearDeviceList()
        // Observers of the scanning state set the ignore list before onStartScan reads it.
        mScanState.value = DeviceManager.ScanState.scanning()
        // Observable.create runs onStartScan during subscribe, on the calling thread, so the
        // ignore list is read at that moment. If the emitter completes inside onStartScan,
        // stopScan runs before mScanDisposable is assigned.
        mScanDisposable = Observable.create<Device> { onStartScan(it, mIgnoreList) }
                .subscribe({ addDevice(it) }, {
                    // The errored subscription has already ended, so it is only dropped.
                    // onStopScan is not called on this path.
                    mScanDisposable = null
                    mScanState.value = DeviceManager.ScanState.error(it)
                }, { stopScan() })
    }

    fun stopScan() {
        // This guard makes stopScan safe to call twice and after an error. In both cases
        // onStopScan is skipped.
        if (!isScanning()) {
            return
        }
        mScanDisposable?.dispose()
        mScanDisposable = null
        onStopScan()
        mScanState.value = DeviceManager.ScanState.idle()
    }

    protected abstract fun onStartScan(pScanObservableEmitter: ObservableEmitter<Device>, pIgnoreList: List<Device>?)

    protected open fun onStopScan() {
    }
}
