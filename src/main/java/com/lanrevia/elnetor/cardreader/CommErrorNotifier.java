/*
 * Reports failure 612 IFD_COMMUNICATION_ERROR to the session's listener, then disconnects; the
 * handler posts it only when that listener is non-null.
 */
package com.lanrevia.elnetor.cardreader;

final class CommErrorNotifier implements Runnable {
    private EquipmentMessageHandler handler;

    CommErrorNotifier(EquipmentMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.session.listener.onFailed(612,
                "IFD_COMMUNICATION_ERROR");
        handler.session.disconnect();
    }
}
