package com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.bluetoothsetting;

/**
 * Bluetooth type codes. Neither one is 0, the activity's default when no type is given.
 */
public class BluetoothType {
    public static int BLUETOOTH_CLASSIC = 1;
    public static int BLUETOOTH_4_BLE = 2;
}
