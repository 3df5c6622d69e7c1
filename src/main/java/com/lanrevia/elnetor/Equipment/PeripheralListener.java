/*
 * Receives the BleCardReader callbacks in the BLE path. Failures are passed to the equipment,
 * which ends the read. A 200 success hands the reader to overideDeviceHere so the subclass can
 * drive its device.
 */
package com.lanrevia.elnetor.Equipment;

import android.util.Log;

import com.lanrevia.elnetor.cardreader.BleCardReader;
import com.lanrevia.elnetor.devices.BaseDevice;

import org.json.JSONObject;

final class PeripheralListener implements OnEquipment {

    private BleBusListener  busListener;
    private BleCardReader   peripheral;


    PeripheralListener(BleBusListener busListener, BleCardReader peripheral) {
        this.busListener = busListener;
        this.peripheral = peripheral;
    }

    @Override
    public final void onFailed(int errorCode, String errorMessage) {
        Log.e("_periObject", "onFailed = ["+errorCode+", ?]");
        busListener.equipment.notifyFailed(errorCode, errorMessage);
        // Reaches the equipment through the bus listener's package-private field.
        busListener.equipment.deviceDone();
    }

    @Override
    public final void onStatus(BaseDevice.DeviceStatus status, String message) {
        Log.e("_periObject", "onStatus = ["+status+", "+message+"]");
        busListener.equipment.notifyStatus(status, message);
    }

    @Override
    public final void onSuccess(int resultCode, JSONObject resultData) {
        Log.e("_periObject", "onSuccess = ["+resultCode+", ?]");
        // Unlike SessionListener, this does not call deviceDone after overideDeviceHere, so
        // readBusy stays set after a BLE success.
        if (resultCode == 200) {
            busListener.equipment.overideDeviceHere(peripheral);
        }
    }

}
