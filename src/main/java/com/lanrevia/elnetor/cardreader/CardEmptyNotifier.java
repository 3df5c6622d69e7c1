/*
 * Reports 1113 CARD_EXP_EMPTY through the session's cardSignal, then disconnects the session;
 * EquipmentMessageHandler posts it for arg1 5.
 */
package com.lanrevia.elnetor.cardreader;

final class CardEmptyNotifier implements Runnable {
    private EquipmentMessageHandler handler;

    CardEmptyNotifier(EquipmentMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.session.cardSignal.onCardSignaling(1113,
                "CARD_EXP_EMPTY");
        handler.session.disconnect();
    }
}
