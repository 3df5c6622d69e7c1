/*
 * Holds a list of devices inside a ColdObservable and notifies its observers after changes. Each
 * mutator casts the list read back from the observable to MutableList, changes it in place and
 * then calls notifyObservers, so getDeviceList hands callers that same live list.
 */
package com.wellero.vassmartcardreader

import com.wellero.vassmartcardreader.utils.ColdObservable

import io.reactivex.Observable

internal class DevicePool<Device> {

    private val mColdObservable = ColdObservable<List<Device>>()


    init {

        // The mutable ArrayList seeded here is what the casts in the mutators and the !! in
        // getDeviceList depend on.
        mColdObservable.value = ArrayList()

    }


    fun getDeviceList(): List<Device> {
        return mColdObservable.value!!
    }

    fun getObservableDeviceList(): Observable<List<Device>> {
        return mColdObservable.observable
    }

    fun addDevice(pDevice: Device): Boolean {

        return with(getDeviceList() as MutableList<Device>) {
            // Duplicates, judged by equals, are rejected and send no notification.
            if (!contains(pDevice)) {
                add(pDevice)
                notifyDeviceListChanged()
                return@with true
            }
            return@with false
        }

    }

    fun removeDevice(pDevice: Device): Boolean {

        return with(getDeviceList() as MutableList<Device>) {
            if (contains(pDevice)) {
                remove(pDevice)
                notifyDeviceListChanged()
                return@with true
            }
            return@with false
        }

    }

    fun setDeviceList(pDeviceList: List<Device>?) {

        // Clears without notifying so that a replacement sends one notification; a null or empty
        // argument leaves an empty list and still notifies.
        clearDeviceList(false)

        with(getDeviceList() as MutableList<Device>) {

            if (pDeviceList != null && !pDeviceList.isEmpty()) {

                addAll(pDeviceList)

            }

        }

        notifyDeviceListChanged()

    }

    fun clearDeviceList() {
        clearDeviceList(true)
    }

    fun clearDeviceList(pNeedNotifyChanged: Boolean) {

        (getDeviceList() as MutableList<Device>).clear()

        if (pNeedNotifyChanged) {
            notifyDeviceListChanged()
        }

    }

    private fun notifyDeviceListChanged() {
        mColdObservable.notifyObservers()
    }

}
