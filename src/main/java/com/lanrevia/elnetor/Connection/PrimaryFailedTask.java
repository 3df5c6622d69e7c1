/*
 * Reports a failure to the primary listener, if one is still set, then holds the owner's monitor
 * for up to 200 ms before calling BaseEquipment.forceDeviceDone and disconnecting. A notify on the
 * owner cuts the pause short, and an interrupt skips the teardown.
 */
package com.lanrevia.elnetor.Connection;

import com.lanrevia.elnetor.Equipment.BaseEquipment;

final class PrimaryFailedTask implements Runnable
{
    private BaseConnection owner;
    private int code;
    private String message;
    PrimaryFailedTask(BaseConnection _owner, int code, String message)
    {
        this.owner = _owner;
        this.code = code;
        this.message = message;
    }
    @Override
    public void run() {
        if(owner.primaryListener != null) {
            owner.primaryListener.onFailed(code, message);
        }

        synchronized (owner) {
            try {
                owner.wait(200);
                BaseEquipment.forceDeviceDone();
                owner.disconnect();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
