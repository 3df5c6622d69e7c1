/*
 * Adapts the platform IccManager to the ICardTerminal interface that the card readers use. connect
 * activates the card and keeps its answer-to-reset bytes in atr, and getATR later turns them into
 * hex, so getATR needs a prior successful connect. transmit exchanges one APDU and returns only
 * the response data bytes.
 */
package com.selderix.cards;

import android.device.IccManager;

class SelderixIccReader implements ICardTerminal {

    private IccManager reader;
    private int lastRet;
    private byte[] atr;
    private String readerSerial;

    public SelderixIccReader() {
        reader = new IccManager();
        lastRet = 0;
        atr = null;
        readerSerial = null;
    }

    @Override
    public boolean open(Object... params) {
        byte iccCard = 00;
        byte size = 01;
        byte option = 01;

        // The three byte arguments go straight to IccManager.open. open returns true whatever that
        // call reports, and it does not read params.
        reader.open(iccCard, size, option);
        return true;
    }

    @Override
    public void close() {
        reader.deactivate();
        reader.close();
    }

    public int getLastError() {
        return lastRet;
    }

    @Override
    public boolean connect(String protocol) {
        byte[] read_bytes = new byte[64];
        int attempts = 3;

        // Tries activation up to three times. activate fills read_bytes and returns the length;
        // the first positive length is copied into an exactly sized atr.
        while (attempts-- > 0) {
            int nlen = reader.activate(read_bytes);
            if (nlen > 0) {
                atr = new byte[nlen];
                System.arraycopy(read_bytes, 0, atr, 0, nlen);
                return true;
            } else {
                atr = null;
            }
        }

        return false;
    }

    @Override
    public void disconnect() {
        reader.deactivate();
    }

    @Override
    public String getSerialNumber() {
        return readerSerial;
    }

    @Override
    public String getATR() {
        // Throws NullPointerException while atr is null, that is before connect or after a failed
        // connect.
        return Utils.bytesToHexString(atr, atr.length);
    }

    @Override
    public boolean isCardPresent() {
        int detectRet = reader.detect();
        // A detect result of 0 counts as a card in the slot, and any other value counts as none.
        return detectRet == 0;

    }

    @Override
    public byte[] transmit(byte[] apdu) {
        //send and receive APDU
        byte[] response_bytes = new byte[260];
        byte[] sw_bytes = new byte[8];
        // Status-word bytes written into sw_bytes are not returned, and a length of zero or less
        // gives null.
        int recv_size = reader.apduTransmit(apdu, apdu.length, response_bytes, sw_bytes);
        if (recv_size > 0) {
            byte[] result = new byte[recv_size];
            System.arraycopy(response_bytes, 0, result, 0, recv_size);
            return result;
        }
        return null;
    }

    @Override
    public String getName() {
        return "Selderix i9000";
    }
}
