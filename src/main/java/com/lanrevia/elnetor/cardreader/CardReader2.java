/*
 * Base card reader whose hooks are no-ops with neutral defaults: a null reply, not connected, and
 * power state 0. Subclasses override only what their transport supports.
 */
package com.lanrevia.elnetor.cardreader;

import com.lanrevia.elnetor.Equipment.OnEquipment;

public class CardReader2 {
    /**
     * Built from the runtime class, so each subclass logs under its own simple name.
     */
    protected final String logTag = this.getClass().getSimpleName();
    protected OnEquipment listener = null;

    public void start2() {

    }

    public void setConnection(Object connection) {

    }

    public byte[] transmit(String command) {
        return null;
    }

    public void connect() {
    }

    public void disconnect() {
    }

    public boolean isConnected() {
        return false;
    }

    /**
     * Declared final and returns this, so callers can chain it with a subclass's
     * setCardSignalListener.
     */
    public final CardReader2 setListener(OnEquipment listener) {
        this.listener = listener;
        return this;
    }

    public int getPowerStatus() {
        return 0;
    }

    public int powerOn() {
        return 0;
    }


}
