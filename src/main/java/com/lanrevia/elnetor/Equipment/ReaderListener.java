/*
 * Bridges a Feitian card reader's callbacks to the equipment held by a ClassicBusListener.
 * Failures and status updates are passed straight through. A success matters only when its code is
 * 200, which hands this reader to overideDeviceHere.
 */
package com.lanrevia.elnetor.Equipment;

import android.util.Log;

import com.lanrevia.elnetor.cardreader.FeitianCardReader;
import com.lanrevia.elnetor.devices.BaseDevice;

import org.json.JSONObject;

final class ReaderListener implements OnEquipment {

    private ClassicBusListener classicBusListener = null;
    private FeitianCardReader reader=null;

    ReaderListener(ClassicBusListener classicBusListener, FeitianCardReader feitianCardReader) {
        this.classicBusListener = classicBusListener;

        reader=feitianCardReader;
    }

    @Override
    public final void onFailed(int code, String reason) {
        classicBusListener.equipment.notifyFailed(code,reason);
    }

    @Override
    public final void onStatus(BaseDevice.DeviceStatus status, String message) {
        Log.e("_periObject", "onStatus = [" + status + ", " + message + "]");
        classicBusListener.equipment.notifyStatus(status, message);
    }

    @Override
    public final void onSuccess(int code, JSONObject result) {
        Log.e("_periObject", "onSuccess = [" + code + ", " + "?]");
        // Other success codes are logged and otherwise ignored. Unlike the VAS listeners, nothing
        // here calls deviceDone.
        if (code == 200)
            classicBusListener.equipment.overideDeviceHere(reader);
    }
}
