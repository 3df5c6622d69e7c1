/*
 * Receives the UsbBus connection callbacks for one read. Failures are passed on and end the read.
 * A 200 success attaches the shared FeitianCardReader session to this bus, with a SessionListener
 * that completes the read.
 */
package com.lanrevia.elnetor.Equipment;

import com.lanrevia.elnetor.Connection.UsbBus;
import com.lanrevia.elnetor.cardreader.FeitianCardReader;
import com.lanrevia.elnetor.devices.BaseDevice;

import org.json.JSONObject;

final class UsbConnectListener implements OnEquipment {

    /**
     * Both fields are package-private so SessionListener can reach them.
     */
    final BaseEquipment equipment;
    final UsbBus        usbBus;

    UsbConnectListener(BaseEquipment equipment, UsbBus usbBus) {
        this.equipment  = equipment;
        this.usbBus     = usbBus;
    }

    @Override
    public final void onFailed(int errorCode, String errorMessage) {
        equipment.notifyFailed(errorCode, errorMessage);
        equipment.deviceDone();
    }

    @Override
    public final void onStatus(BaseDevice.DeviceStatus status, String message) {
        equipment.notifyStatus(status, message);
    }

    @Override
    public final void onSuccess(int resultCode, JSONObject resultData) {

        // Any other code is ignored and readBusy stays set.
        if (resultCode == 200) {

            // Reuses the static session and creates one only when it is null. The listener and
            // connection are reset each time, so a reused session reports to this read's
            // SessionListener.
            if(BaseEquipment.deviceSession == null){ BaseEquipment.deviceSession = new FeitianCardReader(equipment.context); }
            FeitianCardReader busSession = BaseEquipment.deviceSession;

            busSession.setListener(new SessionListener(this, busSession));
            busSession.setCardSignalListener(equipment.cardListener).setConnection(usbBus);
        }
    }
}
