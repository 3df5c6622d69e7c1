/*
 * Delivers one card signal when run. cardSignal is read at that moment; notifyCardSignal checks it
 * for null only before posting, not again here.
 */
package com.lanrevia.elnetor.cardreader;

final class CardSignalNotifier implements Runnable {
    private FeitianCardReader reader;
    private int code;
    private String message;

    CardSignalNotifier(FeitianCardReader _reader, int code, String msg) {
        this.reader=_reader;
        this.code=code;
        this.message=msg;
    }

    @Override
    public final void run() {
        this.reader.cardSignal.onCardSignaling(this.code, this.message);
    }
}
