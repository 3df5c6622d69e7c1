/*
 * Runs on the main thread for arg1 4. It forces the device done, reports failure 1116 with empty
 * text, then calls startDevice and checkDevice on the session before disconnecting it.
 */
package com.lanrevia.elnetor.cardreader;

import com.lanrevia.elnetor.Equipment.BaseEquipment;

final class FailureNotifier implements Runnable {
    private EquipmentMessageHandler handler;

    FailureNotifier(EquipmentMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        BaseEquipment.forceDeviceDone();
        handler.session.listener.onFailed(1116, "");
        handler.session.startDevice();
        handler.session.checkDevice();
        handler.session.disconnect();
    }
}
