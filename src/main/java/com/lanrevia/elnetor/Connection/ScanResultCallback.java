/*
 * Scanner callback for BLE scans. Each single result reports DV_LOADING and is passed to the bus's
 * _addDevice. Batch results are only logged, and a failed scan reports code 1 with an empty
 * message to the primary listener.
 */
package com.lanrevia.elnetor.Connection;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import com.lanrevia.elnetor.devices.BaseDevice;

import java.util.List;

/**
 * Scan callback that hands found devices to the bus
 *
 */
final class ScanResultCallback extends ScanCallback
{
    private BLE_Bus bus;
    ScanResultCallback(BLE_Bus bus)
    {
        this.bus = bus;
    }
    @Override
    public void onBatchScanResults(List<ScanResult> results)
    {
        Log.e(bus.tag, "onBatchScanResults");
    }
    @Override
    public void onScanFailed(int errorCode)
    {
        Log.e(bus.tag, "onScanFailed");
        bus.notifyFailed(1,"");
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result)
    {
        bus.notifyStatus(BaseDevice.DeviceStatus.DV_LOADING,"");
        bus._addDevice(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
    }
}
