/*
 * Stores a success code and JSON result for later delivery. When run, it hands them to the
 * equipment's listener if one is set at that moment.
 */
package com.lanrevia.elnetor.Equipment;

import org.json.JSONObject;

final class SuccessNotifier implements Runnable {

    private BaseEquipment equipment;
    private int code;
    private JSONObject result;

    SuccessNotifier(BaseEquipment _baseEquipment,int _code,JSONObject _result) {
        this.equipment=_baseEquipment;
        this.code=_code;
        this.result=_result;
    }

    @Override
    public final void run() {
        if (equipment.equipmentListener != null)
            equipment.equipmentListener.onSuccess(code, result);
    }
}
