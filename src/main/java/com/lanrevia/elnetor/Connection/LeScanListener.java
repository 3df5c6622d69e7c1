/*
 * For every advertisement, reports DV_LOADING to the primary listener and then hands the device,
 * its signal strength and the raw scan record to the bus's _addDevice.
 */
package com.lanrevia.elnetor.Connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.lanrevia.elnetor.devices.BaseDevice;

/**
 * It is the device found callback.
 *
 */
final class LeScanListener implements BluetoothAdapter.LeScanCallback {
    private BLE_Bus bus;
    LeScanListener(BLE_Bus bus)
    {
        this.bus = bus;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        bus.notifyStatus(BaseDevice.DeviceStatus.DV_LOADING,"");
        bus._addDevice(device, rssi, scanRecord);
    }
}
