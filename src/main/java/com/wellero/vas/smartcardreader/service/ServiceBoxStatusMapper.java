/*
 * Maps device status values to StateCode constants and to short display texts, giving 0 or null
 * for statuses it does not list.
 */
package com.wellero.vas.smartcardreader.service;

import com.lanrevia.elnetor.devices.BaseDevice;

public class ServiceBoxStatusMapper implements ICodeMapper<BaseDevice.DeviceStatus>, IMessageMapper<BaseDevice.DeviceStatus> {

    @Override
    public int getCode(BaseDevice.DeviceStatus key) {
        // The two switches cover different statuses: only DV_CONNECT has both a code and a text,
        // and DV_POWER_ON and DV_LOADING have only a code.
        switch (key){
            case DV_CONNECT:
                return StateCode.STATE_CONNECT;
            case DV_POWER_ON:
                return StateCode.STATE_POWERON;
            case DV_LOADING:
                return StateCode.STATE_LOADING;
        }
        return 0;
    }

    @Override
    public String getMessage(BaseDevice.DeviceStatus key) {
        // DV_PAIRING, DV_READ_IMAGE and DV_READ_TEXT get a text but no code.
        switch (key){
            case DV_CONNECT:
                return "Connecting";
            case DV_PAIRING:
                return "Pairing";
            case DV_READ_IMAGE:
                return "Read image";
            case DV_READ_TEXT:
                return "Read data";
        }
        return null;
    }
}
