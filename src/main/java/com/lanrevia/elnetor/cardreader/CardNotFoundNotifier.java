/*
 * Reports 1114 CARD_EXP_PRESENT_NOT_FOUND through cardSignal, then disconnects the session;
 * EquipmentMessageHandler posts it to the main looper for arg1 2.
 */
package com.lanrevia.elnetor.cardreader;

final class CardNotFoundNotifier implements Runnable {
    private EquipmentMessageHandler handler;

    CardNotFoundNotifier(EquipmentMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.session.cardSignal.onCardSignaling(1114,
                "CARD_EXP_PRESENT_NOT_FOUND");
        handler.session.disconnect();
    }
}
