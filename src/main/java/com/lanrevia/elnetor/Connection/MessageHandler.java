package com.lanrevia.elnetor.Connection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 *  Handler can be used to schedule Runnable objects and Messages to run
 *   a) on a different thread.
 *   b) at some point in the future.
 *
 */
final class MessageHandler extends Handler
{
    private BaseConnection owner;
    MessageHandler(BaseConnection _owner, Looper looper)
    {
        super(looper);
        this.owner = _owner;
    }
    @Override
    public void handleMessage(Message msg) {
        // Only MSG_SCAN and MSG_STOP_SCAN are acted on. Other what values are ignored.
        switch (msg.what) {
            case BaseConnection.MSG_STOP_SCAN:
                owner.clearStopScanTimer();
                break;
            case BaseConnection.MSG_SCAN:
                owner.onScanStep();
                break;
        }
    }
}
