/*
 * Posted by PowerOnThread when no Card object exists. When run, it reports failure 404 to the
 * reader's listener.
 */
package com.lanrevia.elnetor.cardreader;

final class NotFoundNotifier implements Runnable {
    private PowerOnThread thread;

    NotFoundNotifier(PowerOnThread _thread) {
        this.thread = _thread;
    }

    @Override
    public final void run() {
        thread.reader.listener.onFailed(404, "NOT_FOUND_");
    }
}
