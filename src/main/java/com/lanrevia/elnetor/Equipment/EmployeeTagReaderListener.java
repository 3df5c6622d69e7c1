/*
 * Forwards device callbacks to a VASEmployeeTagReader. A failure or success is reported first and
 * then ends the run through deviceDone. A status update is only reported and does not end the run.
 */
package com.lanrevia.elnetor.Equipment;

import com.lanrevia.elnetor.devices.BaseDevice;

import org.json.JSONObject;

final class EmployeeTagReaderListener implements OnEquipment {

    private VASEmployeeTagReader reader;

    EmployeeTagReaderListener(VASEmployeeTagReader _reader){
        this.reader=_reader;
    }

    @Override
    public final void onFailed(int code, String message) {
        reader.notifyFailed(code,message);
        reader.deviceDone();
    }

    @Override
    public final void onStatus(BaseDevice.DeviceStatus status, String message) {
        reader.notifyStatus(status,message);
    }

    @Override
    public final void onSuccess(int code, JSONObject result) {
        reader.notifySuccess(code,result);
        reader.deviceDone();
    }
}
