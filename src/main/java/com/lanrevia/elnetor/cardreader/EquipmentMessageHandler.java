/*
 * Turns reader messages delivered on the given looper into callbacks on the main thread. Only
 * messages whose what is 57345 are acted on, and arg1 chooses which runnable is posted to the main
 * looper. Card events 1, 2, 3 and 5 need the session's cardSignal, and failures 4 and 612 need its
 * listener; when that target is null the message is only logged. Events 2, 3, 5 and 612 call
 * BaseEquipment.forceDeviceDone here, before posting.
 */
package com.lanrevia.elnetor.cardreader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lanrevia.elnetor.Equipment.BaseEquipment;
import com.lanrevia.elnetor.devices.CardDevice;

final class EquipmentMessageHandler extends Handler {
    /**
     * Read by the posted notifiers, which hold this handler rather than the session itself.
     */
    final BleCardReader session;

    EquipmentMessageHandler(BleCardReader session, Looper looper) {
        super(looper);
        this.session = session;
    }

    @Override
    public final void handleMessage(Message msg) {
        Log.e(session.logTag, "handleMessage = " + msg.toString());
        Log.e(session.logTag, "msg.what = " + msg.what);
        Log.e(session.logTag, "msg.arg1 = " + msg.arg1);
        if (msg.what == 57345) {
            switch (msg.arg1) {
                case 1 :
                    if (session.cardSignal != null) {
                        // Present is the only card event here that neither forces the device done
                        // nor leads to a disconnect.
                        new Handler(Looper.getMainLooper()).post(new CardPresentNotifier(this));
                        if (CardDevice.debugFlag) return;
                    } else return;
                    break;

                case 3:
                    if (session.cardSignal != null) {
                        BaseEquipment.forceDeviceDone();
                        new Handler(Looper.getMainLooper()).post(new CardAbsentNotifier(this));
                    } else return;
                    break;

                case 5:
                    if (session.cardSignal != null) {
                        BaseEquipment.forceDeviceDone();
                        new Handler(Looper.getMainLooper()).post(new CardEmptyNotifier(this));
                    } else {
                        return;
                    }
                    break;

                case 2:
                    if (session.cardSignal != null) {
                        BaseEquipment.forceDeviceDone();
                        new Handler(Looper.getMainLooper()).post(new CardNotFoundNotifier(this));
                    } else {
                        return;
                    }
                    break;

                case 4:
                    if (session.listener != null) {
                        // FailureNotifier calls forceDeviceDone itself, on the main thread,
                        // instead of here.
                        new Handler(Looper.getMainLooper()).post(new FailureNotifier(this));
                    } else {
                        return;
                    }
                    break;

                case 612:
                    if (session.listener != null) {
                        BaseEquipment.forceDeviceDone();
                        new Handler(Looper.getMainLooper()).post(new CommErrorNotifier(this));
                    }
                    break;

            }
        }
    }
}
