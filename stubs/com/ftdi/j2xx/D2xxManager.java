package com.ftdi.j2xx;

import android.content.Context;
import android.hardware.usb.UsbDevice;

/**
 * Stand-in for FTDI's D2XX D2xxManager. Each opened device is an FT_Device stand-in with the
 * equipment box at the far end of the line (see FT_Device).
 */
public class D2xxManager {

    public static final byte FT_BITMODE_RESET = 0x00;
    public static final byte FT_DATA_BITS_8 = 8;
    public static final byte FT_STOP_BITS_1 = 0;
    public static final byte FT_PARITY_NONE = 0;

    private static D2xxManager instance;

    private D2xxManager() {
    }

    public static synchronized D2xxManager getInstance(Context context) {
        if (instance == null) {
            instance = new D2xxManager();
        }
        return instance;
    }

    public int createDeviceInfoList(Context context) {
        return 0;
    }

    /** Null without a device. */
    public FT_Device openByUsbDevice(Context context, UsbDevice device) {
        return device == null ? null : new FT_Device();
    }
}
