package com.lanrevia.elnetor.cardreader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lanrevia.elnetor.Equipment.BaseEquipment;
import com.lanrevia.elnetor.devices.CardDevice;

/**
 * Runs on the main looper and turns card status events into signals. Every case acts only while
 * the one it notifies (listener for 612, cardSignal otherwise) is set, and terminal cases force the
 * device done before notifying.
 */
final class CardHandler extends Handler {
    final FeitianCardReader reader;
    CardHandler(FeitianCardReader _reader, Looper mainLooper) {
        super(mainLooper);
        this.reader=_reader;
    }

    @Override
    public final void handleMessage(Message msg) {
        Log.e(reader.logTag, "handleMessage = " + msg.toString());
        Log.e(reader.logTag, "msg.what = " + msg.what);
        Log.e(reader.logTag, "msg.arg1 = " + msg.arg1);
        // card status event reported by the reader; arg1 carries the new state
        if (msg.what == 57345) {
            switch (msg.arg1) {
                // Goes to the result listener as failure 612 through a posted IfdErrorNotifier,
                // not to the card signal.
                case 612:
                    if (reader.listener != null) {
                        BaseEquipment.forceDeviceDone();
                        (new Handler(Looper.getMainLooper())).post(new IfdErrorNotifier(this));
                    }
                    break;
                case 3:
                    if (reader.cardSignal != null) {
                        BaseEquipment.forceDeviceDone();
                        reader.notifyCardSignal(1115, "CARD_EXP_READING_THEN_EJECT");
                        return;
                    }
                    break;
                case 2:
                    if (reader.cardSignal != null) {
                        BaseEquipment.forceDeviceDone();
                        reader.notifyCardSignal(1114, "CARD_EXP_PRESENT_NOT_FOUND");
                        return;
                    }
                    break;
                case 1:
                    if (reader.cardSignal != null) {
                        // Powers the card again on this event. A result of 1 ends the device with
                        // 1114; other results only update powerState.
                        reader.powerState = reader.card.PowerOn();
                        if (CardDevice.debugFlag)
                            ;
                        if (reader.powerState == 1) {
                            BaseEquipment.forceDeviceDone();
                            reader.notifyCardSignal(1114, "CARD_EXP_PRESENT_NOT_FOUND");
                        }

                    }
                    break;
            }

        }
    }
}
