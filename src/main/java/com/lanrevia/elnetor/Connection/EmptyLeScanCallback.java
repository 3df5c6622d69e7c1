/*
 * A scan callback that ignores every result; the BLE_Bus passed to the constructor is not kept.
 */
package com.lanrevia.elnetor.Connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Empty callback implementation.
 * 照慣例，需要一個 LeScanCallback(), 但是裡面完全不作任何事
 *
 */
final class EmptyLeScanCallback implements BluetoothAdapter.LeScanCallback {

    EmptyLeScanCallback(BLE_Bus bus) {}

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {}


}
