package com.zenlevex.readerScheme;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

import standin.StandInCard;

/**
 * Stand-in for the Feitian reader SDK's FTReader over Bluetooth. The readers are the host's bonded
 * Bluetooth devices whose names start with "FT"; the card in the opened reader's slot is
 * standin.StandInCard (system property "card.image" names its image file). Failures throw.
 * The handler gets no messages.
 */
public class FTReader {

    public static final int CARD_PRESENT = 0;
    public static final int CARD_ABSENT = 1;

    private final ArrayList<BluetoothDevice> deviceList = new ArrayList<>();
    private final StandInCard card = new StandInCard();
    private BluetoothDevice opened;

    public FTReader(Context context, Handler handler, int readerType, int slotCount) {
    }

    /** Lists the bonded readers; throws without an enabled adapter. */
    public void readerFind() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            throw new Exception("Bluetooth is not available");
        }
        deviceList.clear();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (device.getName() != null && device.getName().startsWith("FT")) {
                deviceList.add(device);
            }
        }
    }

    public ArrayList<BluetoothDevice> getDeviceList() {
        return deviceList;
    }

    public void readerOpen(Object device) throws Exception {
        if (!deviceList.contains(device)) {
            throw new Exception("Reader not found");
        }
        opened = (BluetoothDevice) device;
    }

    public void readerClose() {
        card.powerOff();
        opened = null;
    }

    public int readerGetSlotStatus(int index) throws Exception {
        checkOpen();
        return StandInCard.present() ? CARD_PRESENT : CARD_ABSENT;
    }

    /** Powers the card on; returns its ATR. */
    public byte[] readerPowerOn(int index) throws Exception {
        checkOpen();
        byte[] atr = card.powerOn();
        if (atr == null) {
            throw new Exception("No card");
        }
        return atr;
    }

    public void readerPowerOff(int index) throws Exception {
        checkOpen();
        card.powerOff();
    }

    /** Sends one APDU; returns the reply (data, then SW1 SW2). */
    public byte[] readerXfr(int index, byte[] apdu) throws Exception {
        checkOpen();
        byte[] reply = card.transmit(apdu);
        if (reply == null) {
            throw new Exception("No card powered");
        }
        return reply;
    }

    private void checkOpen() throws Exception {
        if (opened == null) {
            throw new Exception("Reader not open");
        }
    }
}
