/*
 * Passes a device status and message to the secondary listener. Unlike the secondary success and
 * failure tasks, it keeps the listener set, so more statuses can follow.
 */
package com.lanrevia.elnetor.Connection;

import com.lanrevia.elnetor.devices.BaseDevice;

final class SecondaryStatusTask implements Runnable
{
    private BaseConnection owner;
    private BaseDevice.DeviceStatus status;
    private String message;
    SecondaryStatusTask(BaseConnection _owner,BaseDevice.DeviceStatus deviceStatus,String message)
    {
        this.owner = _owner;
        this.status = deviceStatus;
        this.message = message;
    }
    @Override
    public void run() {
        owner.secondaryListener.onStatus(status, message);
    }
}
