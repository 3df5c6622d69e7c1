/*
 * Passes one device status and message to the primary listener on the thread running it, reading
 * the slot at run time, so a listener cleared since posting gets nothing.
 */
package com.lanrevia.elnetor.Connection;

import com.lanrevia.elnetor.devices.BaseDevice;

final class PrimaryStatusTask implements Runnable
{
    private BaseConnection owner;
    private BaseDevice.DeviceStatus status;
    private String message;
    PrimaryStatusTask(BaseConnection _owner,BaseDevice.DeviceStatus deviceStatus,String message)
    {
        this.owner = _owner;
        this.status = deviceStatus;
        this.message = message;
    }
    @Override
    public void run() {
        if(owner.primaryListener != null) {
            owner.primaryListener.onStatus(status, message);
        }
    }
}
