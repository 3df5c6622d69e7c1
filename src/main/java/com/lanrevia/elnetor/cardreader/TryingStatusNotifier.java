/*
 * Passes the DV_TRYING_TO_CONNECT status with text "TRYING ..." to the session's listener when one
 * is set, and changes nothing else.
 */
package com.lanrevia.elnetor.cardreader;

import com.lanrevia.elnetor.devices.BaseDevice;

final class TryingStatusNotifier implements Runnable {
    private BleCardReader session;

    TryingStatusNotifier(BleCardReader session) {
        this.session = session;
    }

    @Override
    public final void run() {
        if (session.listener != null) session.listener
                .onStatus(BaseDevice.DeviceStatus.DV_TRYING_TO_CONNECT, "TRYING ...");
    }
}
