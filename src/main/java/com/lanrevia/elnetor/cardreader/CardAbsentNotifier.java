/*
 * Runs on the main thread after EquipmentMessageHandler receives arg1 3. It reports 1112
 * CARD_EXP_ABSENT only when powerState is 1, otherwise 1113 CARD_EXP_EMPTY, and then always
 * disconnects the session.
 */
package com.lanrevia.elnetor.cardreader;

final class CardAbsentNotifier implements Runnable {
    private EquipmentMessageHandler handler;

    CardAbsentNotifier(EquipmentMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        if (handler.session.powerState != 1) {
            handler.session.cardSignal.onCardSignaling(1113,
                    "CARD_EXP_EMPTY");
        } else {
            handler.session.cardSignal.onCardSignaling(1112,
                    "CARD_EXP_ABSENT");
        }
        handler.session.disconnect();
    }
}
