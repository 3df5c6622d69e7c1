package com.ftdi.j2xx;

import java.util.Arrays;

import standin.StandInCard;

/**
 * Stand-in for FTDI's D2XX FT_Device, with the equipment box at the far end of the line: each
 * write() is one request to the box (standin.StandInCard.box() tells its protocol; the card in its
 * slot comes from the image file the system property "card.image" names), and its answer waits in
 * the receive queue. Line settings are taken and have no effect.
 */
public class FT_Device {

    private final StandInCard box = new StandInCard();
    private byte[] queue = new byte[0];
    private boolean open = true;

    FT_Device() {
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void close() {
        open = false;
        box.powerOff();
    }

    public boolean setBitMode(byte mask, byte mode) {
        return open;
    }

    public boolean setBaudRate(int baudRate) {
        return open;
    }

    public boolean setDataCharacteristics(byte dataBits, byte stopBits, byte parity) {
        return open;
    }

    public boolean setFlowControl(short flowControl, byte xon, byte xoff) {
        return open;
    }

    public void restartInTask() {
    }

    /** 1 drops what waits to be read; 2 drops what waits to be sent (nothing does). */
    public synchronized boolean purge(byte flags) {
        if ((flags & 1) != 0) {
            queue = new byte[0];
        }
        return open;
    }

    public synchronized int write(byte[] data) {
        if (!open) {
            return -1;
        }
        byte[] answer = box.box(data);
        byte[] q = Arrays.copyOf(queue, queue.length + answer.length);
        System.arraycopy(answer, 0, q, queue.length, answer.length);
        queue = q;
        return data.length;
    }

    public synchronized int getQueueStatus() {
        return open ? queue.length : -1;
    }

    public synchronized int read(byte[] data, int length) {
        if (!open) {
            return -1;
        }
        int n = Math.min(length, Math.min(data.length, queue.length));
        System.arraycopy(queue, 0, data, 0, n);
        queue = Arrays.copyOfRange(queue, n, queue.length);
        return n;
    }
}
