/*
 * Delivers one found device to the primary listener's onLElist on the thread running it; the cast
 * requires that listener to implement OnBaseBus.
 */
package com.lanrevia.elnetor.Connection;

import android.util.Log;

final class LElistTask implements Runnable
{
    private BaseConnection owner;
    private BLEdevice device;
    LElistTask(BaseConnection _owner,BLEdevice device)
    {
        this.owner = _owner;
        this.device = device;
    }
    @Override
    public void run() {
        Log.e(owner.tag, "run() = " + device.toString());
        ((OnBaseBus) owner.primaryListener).onLElist(device);
    }
}
