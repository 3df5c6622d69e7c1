/*
 * Holds a failure code and message so the report can run later as a Runnable. The equipment's
 * listener is looked up only when run executes, and a null listener drops the report.
 */
package com.lanrevia.elnetor.Equipment;

final class FailureNotifier implements Runnable {
    private BaseEquipment equipment;
    private int code;
    private String message;

    FailureNotifier(BaseEquipment _baseEquipment,int _code,String _message) {
        this.equipment=_baseEquipment;
        this.code=_code;
        this.message=_message;
    }

    @Override
    public final void run() {
        if (equipment.equipmentListener != null)
            equipment.equipmentListener.onFailed(code,message);
    }
}
