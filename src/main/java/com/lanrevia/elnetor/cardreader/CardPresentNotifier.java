/*
 * Reports 1111 CARD_EXP_PRESENT through cardSignal; unlike the other card notifiers, it leaves the
 * session connected.
 */
package com.lanrevia.elnetor.cardreader;

final class CardPresentNotifier implements Runnable {
    private EquipmentMessageHandler handler;

    CardPresentNotifier(EquipmentMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.session.cardSignal.onCardSignaling(1111,
                "CARD_EXP_PRESENT");
    }
}
