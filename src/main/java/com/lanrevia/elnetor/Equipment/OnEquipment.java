/*
 * The three result callbacks, used by app listeners and by this package's bus and session
 * listeners, which forward each call to BaseEquipment.
 */
package com.lanrevia.elnetor.Equipment;

import com.lanrevia.elnetor.devices.BaseDevice;

import org.json.JSONObject;

public interface OnEquipment {
    void onFailed(int errCode, String errMsg);
    void onSuccess(int resultCode, JSONObject jsData);
    void onStatus(BaseDevice.DeviceStatus status, String message);
}
