/*
 * Sends the same 1114 CARD_EXP_PRESENT_NOT_FOUND signal and disconnect, but holds the
 * BleCardReader directly instead of reaching it through a handler.
 */
package com.lanrevia.elnetor.cardreader;

final class CardNotFoundSignaler implements Runnable {
    private BleCardReader session;

    CardNotFoundSignaler(BleCardReader session) {
        this.session = session;
    }

    @Override
    public final void run() {
        session.cardSignal.onCardSignaling(1114,
                "CARD_EXP_PRESENT_NOT_FOUND");
        session.disconnect();
    }
}
