/*
 * Reports failure 612 with its message to the reader's listener, reached through the CardHandler
 * that posted this runnable.
 */
package com.lanrevia.elnetor.cardreader;

final class IfdErrorNotifier implements Runnable {
    private CardHandler handler;

    IfdErrorNotifier(CardHandler _handler) {
        this.handler = _handler;
    }

    @Override
    public final void run() {
        handler.reader.listener.onFailed(612, "IFD_COMMUNICATION_ERROR");
    }
}
