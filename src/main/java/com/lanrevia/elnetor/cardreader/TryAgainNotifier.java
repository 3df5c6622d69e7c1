/*
 * Reports failure 543 "Please try again" when a listener is set, and disconnects the session
 * whether or not one is.
 */
package com.lanrevia.elnetor.cardreader;

final class TryAgainNotifier implements Runnable {
    private BleCardReader session;

    TryAgainNotifier(BleCardReader session) {
        this.session = session;
    }

    @Override
    public final void run() {
        if (session.listener != null) session.listener.onFailed(543,
                "Please try again");
        session.disconnect();
    }
}
