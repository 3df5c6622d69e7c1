/*
 * Receives the Bluetooth Classic connection callbacks for one read. Failures are passed on and end
 * the read, and status messages are forwarded. A 200 success builds a fresh FeitianCardReader and
 * gives it the connection, with a ReaderListener attached.
 */
package com.lanrevia.elnetor.Equipment;

import com.lanrevia.elnetor.Connection.BluetoothConnection;
import com.lanrevia.elnetor.cardreader.FeitianCardReader;
import com.lanrevia.elnetor.devices.BaseDevice;

import org.json.JSONObject;

final class ClassicBusListener implements OnEquipment {
    final BaseEquipment         equipment;
    private BluetoothConnection classicBus;

    ClassicBusListener(BaseEquipment equipment, BluetoothConnection classicBus) {
        this.equipment = equipment;
        this.classicBus = classicBus;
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
            // Replaces the shared static session on every Classic connect, unlike the USB path,
            // which reuses it.
            BaseEquipment.deviceSession = new FeitianCardReader(equipment.context);
            FeitianCardReader busSession = BaseEquipment.deviceSession;

            busSession.setListener(new ReaderListener(this, busSession));
            busSession.setCardSignalListener(equipment.cardListener).setConnection(classicBus);
        }
    }
}
