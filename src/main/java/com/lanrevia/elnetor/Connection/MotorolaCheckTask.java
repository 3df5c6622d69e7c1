/*
 * When run with the bus's startPending flag clear, wakes one thread waiting on the bus monitor;
 * while the flag is set, it does nothing.
 */
package com.lanrevia.elnetor.Connection;

import android.os.Build;

/**
 *  Wakes the waiting bus if start has not completed.
 */
final class MotorolaCheckTask implements Runnable
{
    private BLE_Bus bus;
    MotorolaCheckTask(BLE_Bus bus)
    {
        this.bus = bus;
    }
    @Override
    public void run() {
        if (!bus.startPending)
        {
            Build.MANUFACTURER.equals("motorola");
            synchronized (bus) {
                bus.notify();
            }
        }
    }
}
