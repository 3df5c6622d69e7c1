package com.lanrevia.elnetor.cardreader;

import com.lanrevia.elnetor.util.ByteUtils;
import com.lanrevia.elnetor.devices.BaseDevice;

final class ReleaseThread extends Thread {
    private BleCardReader session;

    ReleaseThread(BleCardReader session) {
        super();
        this.session = session;
    }

    @Override
    public final void run() {
        super.run();
        synchronized (session) {
            // The response is decoded and then discarded.
            ByteUtils.decodeString(session.transmit("2F4F4646"), BaseDevice.US_ASCII_CHARSET);
            session.powerState = 0;
            // Wakes every thread waiting on the session: the getPowerStatus caller, and
            // CardCheckThread during its 300 ms wait.
            session.notifyAll();
        }
    }
}
