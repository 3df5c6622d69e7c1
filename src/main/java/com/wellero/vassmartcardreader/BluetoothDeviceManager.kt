/*
 * Adds pairing and unpairing to a device manager whose devices wrap Android BluetoothDevice
 * objects; each result comes back through an Observable.
 */
package com.wellero.vassmartcardreader

import android.bluetooth.BluetoothDevice

import io.reactivex.Observable

interface BluetoothDeviceManager<Device : com.wellero.vassmartcardreader.Device<BluetoothDevice>> : DeviceManager<Device> {
    fun pairDevice(pDevice: Device): Observable<Device>

    fun unPairDevice(pDevice: Device): Observable<Device>
}
