/*
 * The last stage of a USB read: the FeitianCardReader session reports here. A 200 success hands
 * the session to overideDeviceHere, then closes the bus and clears the busy state.
 */
package com.lanrevia.elnetor.Equipment;

import android.util.Log;

import com.lanrevia.elnetor.cardreader.FeitianCardReader;
import com.lanrevia.elnetor.devices.BaseDevice;

import org.json.JSONObject;

/**
 * Callbacks from the USB card session; a failure here disconnects the bus, is passed on and ends the read.
 */
final class SessionListener implements OnEquipment {

    private UsbConnectListener busListener;
    private FeitianCardReader session;

    SessionListener(UsbConnectListener busListener, FeitianCardReader session) {
        this.busListener = busListener;
        this.session = session;
    }

    @Override
    public final void onFailed(int errorCode, String errorMessage) {
        // Disconnect is requested before readBusy is cleared, so the next read does not start with
        // this bus still in use.
        busListener.usbBus.disconnect();
        busListener.equipment.notifyFailed(errorCode, errorMessage);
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

        if (resultCode == 200) {
            // disconnect and deviceDone run as soon as overideDeviceHere returns. Other result
            // codes leave both the bus and the busy flag as they are.
            busListener.equipment.overideDeviceHere(session);

            busListener.usbBus.disconnect();
            busListener.equipment.deviceDone();
        }
    }

}
