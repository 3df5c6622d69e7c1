/*
 * Keeps a selected device, a pool of known devices and a scanner's list of found devices, and
 * leaves building the card reader and the scanner to subclasses. The pool and the selected device
 * are held here. Scan control and the scan list are forwarded to the scanner built by
 * initDeviceScanner. Subclasses fill both lists through the protected add, remove, set and clear
 * methods. Whenever the scanner reports scan state 1, it is handed the current pool as its ignore
 * list.
 */
package com.wellero.vassmartcardreader

import android.content.Context

import com.wellero.vassmartcardreader.utils.ColdObservable

import io.reactivex.Observable
import io.reactivex.functions.Consumer

abstract class DeviceManagerImpl<Device : com.wellero.vassmartcardreader.Device<*>>(context: Context) : DeviceManager<Device> {

    protected val context: Context = context

    private val mSelectedDeviceObservable = ColdObservable<DeviceManager.SelectedDevice<Device>>()

    private val mDevicePool = DevicePool<Device>()

    /**
     * initDeviceScanner runs inside this base constructor, before any subclass property
     * initializer, so an implementation cannot rely on subclass fields. This field must also come
     * before the init block, which subscribes to it.
     */
    private val mDeviceScanner: DeviceScanner<Device> = initDeviceScanner()


    init {

        // while scanning, skip devices that are already known
        mDeviceScanner.getObservableScanState().subscribe(Consumer { pScanState ->
            if (pScanState.scanState == 1) {
                // The pool is read at the moment state 1 arrives, and no other state updates the
                // ignore list.
                mDeviceScanner.setIgnoreList(getDeviceList())
            }
        })

    }


    override fun observeSelectedDevice(): Observable<DeviceManager.SelectedDevice<Device>> {
        return mSelectedDeviceObservable.observable
    }

    override fun getSelectedDevice(): Device? {

        return mSelectedDeviceObservable.value?.device

    }

    override fun setSelectedDevice(pDevice: Device) {

        // Selecting the device that is already selected (compared by equals) stores nothing new.
        if (pDevice == getSelectedDevice()) {
            return
        }

        mSelectedDeviceObservable.value = DeviceManager.SelectedDevice(pDevice)

    }

    override fun removeSelectedDevice() {

        // Stores a SelectedDevice built with no arguments rather than a null value, and
        // getSelectedDevice then reads the device held by that object.
        mSelectedDeviceObservable.value = DeviceManager.SelectedDevice()

    }

    override fun getCardReader(pDevice: Device, pSecretKey: String?): CardReader {
        return initCardReader(pDevice, pSecretKey)
    }

    override fun getDeviceList(): List<Device> {
        return mDevicePool.getDeviceList()
    }

    override fun getObservableDeviceList(): Observable<List<Device>> {
        return mDevicePool.getObservableDeviceList()
    }

    protected fun addDevice(pDevice: Device): Boolean {
        return mDevicePool.addDevice(pDevice)
    }

    protected fun removeDevice(pDevice: Device): Boolean {
        return mDevicePool.removeDevice(pDevice)
    }

    protected fun setDeviceList(pDeviceList: List<Device>) {
        mDevicePool.setDeviceList(pDeviceList)
    }

    /**
     * Unlike the public overload below, this one always notifies pool observers.
     */
    protected fun clearDeviceList() {
        mDevicePool.clearDeviceList()
    }

    fun clearDeviceList(pNeedNotifyChanged: Boolean) {
        mDevicePool.clearDeviceList(pNeedNotifyChanged)
    }

    protected fun addScanDevice(pDevice: Device): Boolean {
        return mDeviceScanner.addDevice(pDevice)
    }

    protected fun removeScanDevice(pDevice: Device): Boolean {
        return mDeviceScanner.removeDevice(pDevice)
    }

    protected fun setScanDeviceList(pDeviceList: List<Device>) {
        mDeviceScanner.setDeviceList(pDeviceList)
    }

    protected fun clearScanDeviceList() {
        mDeviceScanner.clearDeviceList()
    }

    fun clearScanDeviceList(pNeedNotifyChanged: Boolean) {
        mDeviceScanner.clearDeviceList(pNeedNotifyChanged)
    }

    override fun startScan() {
        // Keeps a running scan from being started again, while stopScan has no such check.
        if (!isScanning()) {
            mDeviceScanner.startScan()
        }
    }

    override fun stopScan() {
        mDeviceScanner.stopScan()
    }

    override fun isScanning(): Boolean {
        return mDeviceScanner.isScanning()
    }

    override fun getObservableScanState(): Observable<DeviceManager.ScanState> {
        return mDeviceScanner.getObservableScanState()
    }

    override fun getDeviceScanList(): List<Device> {
        return mDeviceScanner.getDeviceScanList()
    }

    override fun getObservableDeviceScanList(): Observable<List<Device>> {
        return mDeviceScanner.getObservableDeviceScanList()
    }

    protected abstract fun initCardReader(pDevice: Device, pSecretKey: String?): CardReader

    protected abstract fun initDeviceScanner(): DeviceScanner<Device>

}
