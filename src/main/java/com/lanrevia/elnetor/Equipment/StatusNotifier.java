/*
 * Captures a device status and message for later delivery as a Runnable. The equipment's listener
 * is read only when run executes, so a listener removed before then receives nothing.
 */
package com.lanrevia.elnetor.Equipment;

import com.lanrevia.elnetor.devices.BaseDevice;

final class StatusNotifier implements Runnable {
    private BaseEquipment equipment;
    private BaseDevice.DeviceStatus status;
    private String message;

    StatusNotifier(BaseEquipment _baseEquipment,BaseDevice.DeviceStatus _status,String _message) {
        this.equipment=_baseEquipment;
        this.status=_status;
        this.message=_message;
    }

    @Override
    public final void run() {
        if (equipment.equipmentListener != null) {
            equipment.equipmentListener.onStatus(status, message);
        }
    }
}
