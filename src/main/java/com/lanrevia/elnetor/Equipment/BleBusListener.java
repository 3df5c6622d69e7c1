/*
 * Receives the BLE_Bus connection callbacks for one read. Failures are passed on and end the read.
 * A 200 success wraps the bus in a BleCardReader, stores it as the equipment's peripheral and
 * gives it the bus, with a PeripheralListener waiting for the reader to report. Status messages
 * are forwarded unchanged.
 */
package com.lanrevia.elnetor.Equipment;

import android.util.Log;

import com.lanrevia.elnetor.Connection.BLE_Bus;
import com.lanrevia.elnetor.cardreader.BleCardReader;
import com.lanrevia.elnetor.devices.BaseDevice;

import org.json.JSONObject;

final class BleBusListener implements OnEquipment {

    /**
     * Package-private so PeripheralListener can reach the equipment through this listener.
     */
    final BaseEquipment equipment;
    private     BLE_Bus         bleBus;

    BleBusListener(BaseEquipment equipment, BLE_Bus bleBus) {
        this.equipment  = equipment;
        this.bleBus     = bleBus;
    }

    @Override
    public final void onFailed(int errorCode, String errorMessage) {

        Log.e("_busObject", "onFailed = ["+errorCode+", "+(errorMessage != null ? errorMessage : "?")+")]");

        equipment.notifyFailed(errorCode, errorMessage);
        equipment.deviceDone();
    }

    @Override
    public final void onStatus(BaseDevice.DeviceStatus status, String message) {
        Log.e("_busObject", "onStatus = ["+status+", "+message+"]");
        equipment.notifyStatus(status, message);
    }

    @Override
    public final void onSuccess(int resultCode, JSONObject resultData) {
        Log.e("_busObject", "onSuccess = ["+resultCode+", ?]");
        // Any other result code builds no reader, and readBusy stays set.
        if (resultCode == 200) {
            BleCardReader peri = new BleCardReader(equipment.context, BaseEquipment.deviceType);
            equipment.peripheral = peri;

            peri.setListener(new PeripheralListener(this, peri));
            // The listeners are attached before setConnection hands over the bus.
            peri.setCardSignalListener(equipment.cardListener).setConnection(bleBus);
        }
    }
}
