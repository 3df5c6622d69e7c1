/*
 * Moves a BleCardReader session from power state 0 to 1 on a background thread and then calls
 * start2. It holds the session's monitor the whole time, so it cannot interleave with
 * ReleaseThread, which clears powerState under the same lock. Once startDevice succeeds,
 * deviceType picks the path. Credit and Thai ID cards go through checkDevice, a 300 ms pause and
 * powerOn. RFID and barcode readers send one fixed command and accept only a reply equal to the
 * shared ack command.
 */
package com.lanrevia.elnetor.cardreader;

import android.util.Log;

import com.lanrevia.elnetor.Equipment.BaseEquipment;
import com.lanrevia.elnetor.util.ByteUtils;
import com.lanrevia.elnetor.config.Commands;
import com.lanrevia.elnetor.devices.BaseDevice;

final class CardCheckThread extends Thread {
    private BleCardReader session;

    CardCheckThread(BleCardReader session) {
        super();
        this.session = session;
    }

    @Override
    public final void run() {
        super.run();
        synchronized (session) {
            // Any other power state means the reader is already up, so the thread ends without
            // touching the device.
            if (session.powerState == 0) {
                Log.e(session.logTag, "waiting");
                if (session.startDevice()) {
                    Log.e(session.logTag, "_deviceType = " + session.deviceType);
                    if (session.deviceType == BaseEquipment.DeviceType.Card_Credit || session.deviceType ==
                            BaseEquipment.DeviceType.Card_ThaiID) {
                        if (session.checkDevice()) {
                            try {
                                // Unlike sleep, wait gives up the monitor for up to 300 ms, so a
                                // ReleaseThread can run in this gap.
                                session.wait(300L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            session.powerOn();
                            // powerOn decides the outcome: start2 runs only if it left powerState
                            // at 1.
                            if (session.powerState == 1) {
                                session.start2();
                            }
                        }
                    } else if (session.deviceType == BaseEquipment.DeviceType.RFID) {
                        String response = ByteUtils.decodeString(
                                session.transmit("2F52464944"), BaseDevice.US_ASCII_CHARSET
                        );
                        // A null transmit result decodes to null, which leaves powerState at 0 and
                        // skips start2.
                        if (response != null && response.equals(Commands.getInstance().ackCommand)) {
                            session.powerState = 1;
                            session.start2();
                        }
                    } else if (session.deviceType == BaseEquipment.DeviceType.BarCode) {
                        String response = ByteUtils.decodeString(
                                session.transmit("2F42435343"), BaseDevice.US_ASCII_CHARSET
                        );
                        if (response != null && response.equals(Commands.getInstance().ackCommand)) {
                            session.powerState = 1;
                            session.start2();
                        }
                    }
                }
            }
        }
    }
}
