package com.feitian.reader.devicecontrol;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import java.io.InputStream;
import java.io.OutputStream;

import standin.StandInCard;

/**
 * Stand-in for the Feitian bR301/iR301 reader SDK's Card, over USB or a Bluetooth socket's streams.
 * The card in the reader's slot is standin.StandInCard (system property "card.image" names its
 * image file); the link itself carries nothing. Return codes: 0 success, -1 failure. Card status
 * monitoring sends no messages.
 */
public class Card {

    private final StandInCard card = new StandInCard();
    private boolean opened;

    public Card(UsbManager usbManager, UsbDevice usbDevice, Context context) {
    }

    public Card(InputStream in, OutputStream out) {
    }

    public int open() {
        opened = true;
        return 0;
    }

    public int close() {
        card.powerOff();
        opened = false;
        return 0;
    }

    public int registerCardStatusMonitoring(Handler handler) {
        return 0;
    }

    public int PowerOn() {
        return opened && card.powerOn() != null ? 0 : -1;
    }

    /** Sends tx[0, txLength); the reply (data, then SW1 SW2) goes to rx, its length to rxLength[0]. */
    public int transApdu(int txLength, byte[] tx, int[] rxLength, byte[] rx) {
        byte[] reply = card.transmit(java.util.Arrays.copyOf(tx, txLength));
        if (reply == null || reply.length > rx.length) {
            return -1;
        }
        System.arraycopy(reply, 0, rx, 0, reply.length);
        rxLength[0] = reply.length;
        return 0;
    }
}
