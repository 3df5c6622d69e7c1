/*
 * Holds reply strings shared by the readers as a lazily created single instance. BleCardReader
 * compares device replies against ackCommand.
 */
package com.lanrevia.elnetor.config;

import com.lanrevia.elnetor.util.ByteUtils;
import com.lanrevia.elnetor.devices.BaseDevice;

public final class Commands {
    /**
     * Each field is a hex literal decoded as US-ASCII, built once when the instance is created.
     */
    public String longCardCommand= ByteUtils.decodeString(ByteUtils.fromHex("2F54414B45204F464620434152440D"), BaseDevice.US_ASCII_CHARSET);
    public String removeCommand= ByteUtils.decodeString(ByteUtils.fromHex("2F52454D4F56450D"), BaseDevice.US_ASCII_CHARSET);
    public String ackCommand= ByteUtils.decodeString(ByteUtils.fromHex("2F4F4B0D"), BaseDevice.US_ASCII_CHARSET);
    public String emptyCommand= ByteUtils.decodeString(ByteUtils.fromHex("2F454D5054590D"), BaseDevice.US_ASCII_CHARSET);
    public String cardCommand= ByteUtils.decodeString(ByteUtils.fromHex("2F434152440D"), BaseDevice.US_ASCII_CHARSET);

    private static Commands instance;

    /**
     * The first call creates the instance, and later calls return that same one.
     */
    public static Commands getInstance() {
        if(instance==null)
            instance=new Commands();
        return instance;
    }

}
