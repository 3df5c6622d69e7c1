/*
 * Polls the bus while its waiting flag is set, comparing the time since bus.startTime against 5000
 * ms; GattCallback resets startTime on every notification.
 */
package com.lanrevia.elnetor.Connection;

import android.util.Log;

/**
 * custom "Timer Thread"
 *
 *  Timeout watchdog for card communication activity.
 *
 */
final class TimeoutWatchdog extends Thread
{
    private BLE_Bus bus;
    TimeoutWatchdog(BLE_Bus bus)
    {
        super();
        this.bus = bus;
    }
    @Override
    public void run() {
        super.run();
        while(bus.waiting)
        {
            long datediff =  (System.currentTimeMillis() - bus.startTime);
            // 5 seconds without card activity
            if (datediff >= 5000L) {

                Log.d(bus.tag, "difffffffffff = "+datediff );

                // Once 5000 ms pass without a notification, the card read ends with false and
                // failure 1115 is reported. For example, startTime 1000 and a current time of 6200
                // give 5200, which is past the limit.
                BLE_Bus.endCardRead(bus,false);
                bus.notifyFailed(1115,"CARD_EXP_READING_THEN_EJECT_CASE_TIMEOUT");
            }
        }
    }
}
