/*
 * Background step after FeitianCardReader.connect that powers the card and routes the result.
 * After a short pause it reports not-found if there is no Card. Otherwise it calls Card.PowerOn
 * and stores the result in powerState. On 0 it calls start2; on anything else it disconnects, ends
 * the run and signals 1113. Only the branch for a nonzero starting powerState also sends
 * powering-on and result statuses.
 */
package com.lanrevia.elnetor.cardreader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanrevia.elnetor.Equipment.BaseEquipment;
import com.lanrevia.elnetor.devices.BaseDevice;
import com.lanrevia.elnetor.devices.CardDevice;

final class PowerOnThread extends Thread {
    final FeitianCardReader reader;

    PowerOnThread(FeitianCardReader _reader) {
        super();
        this.reader = _reader;
    }

    @Override
    public final void run() {
        super.run();
        synchronized (this) {
            try {
                Log.e(reader.logTag, "connect__feitCard__500");
                // Pauses about 50 ms on this thread's own monitor before checking the Card.
                this.wait(50L);
                if (reader.card != null) {
                    if (reader.powerState != 0) {
                        Log.e(reader.logTag, "connect__feitCard__PowerOn_");
                        reader.listener.onStatus(BaseDevice.DeviceStatus.DV_POWERING_ON, "PLEASE PRESS ON DEVICE");
                        reader.powerState = reader.card.PowerOn();
                        if (reader.powerState == 0) {
                            Log.e(reader.logTag, "connect__feitCard__PowerOn__start");
                            reader.listener.onStatus(BaseDevice.DeviceStatus.DV_POWER_ON, "ON SUCCESS");
                            // start2 runs on this thread, so the listener's onSuccess is called
                            // here, not on the main looper.
                            reader.start2();
                        } else {
                            Log.e(reader.logTag, "connect__feitCard__PowerOn_Failed");
                            reader.listener.onStatus(BaseDevice.DeviceStatus.DV_POWER_FAILED, "ON FAILED");
                            // disconnect clears reader.card before the run is forced done and the
                            // signal is posted.
                            reader.disconnect();
                            BaseEquipment.forceDeviceDone();
                            reader.notifyCardSignal(1113, "CARD_EXP_EMPTY");
                        }
                    } else {
                        if (CardDevice.debugFlag) {
                        }

                        Log.e(reader.logTag, "connect__feitCard__PowerOn_READ_CARD_WHEN_PRESENT");

                        reader.powerState = reader.card.PowerOn();


                        if (reader.powerState == 0) {
                            Log.e(reader.logTag, "connect__feitCard__PowerOn__start_READ_CARD_WHEN_PRESENT_RETURN_SUCCESS");

                            reader.start2();
                        } else {
                            reader.disconnect();
                            Log.e(reader.logTag, "connect__feitCard__PowerOn_Failed");
                            BaseEquipment.forceDeviceDone();

                            reader.notifyCardSignal(1113, "CARD_EXP_EMPTY");
                        }

                    }
                } else {
                    // The Card was never built; the 404 report is posted to the main looper.
                    BaseEquipment.forceDeviceDone();
                    (new Handler(Looper.getMainLooper())).post(new NotFoundNotifier(this));
                }
            } catch (InterruptedException e) {
                // An interrupted pause ends the thread with no callback to the listener.
                e.printStackTrace();
            }

        }
    }
}
