/*
 * Drives a Feitian Card over either a USB bus or a Bluetooth socket. setConnection keeps whichever
 * transport it is given and connects. A live link builds and opens the Card, registers CardHandler
 * for card status events and starts a PowerOnThread, which powers the card and calls start2.
 * start2 reports success 200 only when powerState is 0; otherwise it ends the run and signals
 * 1114. transmit sends one hex APDU through the Card and returns the reply bytes, or null on any
 * failure.
 */
package com.lanrevia.elnetor.cardreader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.feitian.reader.devicecontrol.Card;
import com.lanrevia.elnetor.Connection.BluetoothConnection;
import com.lanrevia.elnetor.Connection.UsbBus;
import com.lanrevia.elnetor.Equipment.BaseEquipment;
import com.lanrevia.elnetor.Equipment.OnCardSignal;
import com.lanrevia.elnetor.util.ByteUtils;
import com.lanrevia.elnetor.devices.BaseDevice;

import java.io.IOException;
import java.util.Arrays;

public final class FeitianCardReader extends CardReader2 {
    OnCardSignal cardSignal = null;
    private UsbBus connection = null;
    private BluetoothConnection bluetoothConnection = null;
    Card card = null;
    /**
     * Starts nonzero, so the first PowerOnThread takes the branch that reports powering-on
     * statuses. Card.PowerOn results are stored here, and 0 means powered.
     */
    int powerState = 65281;

    private final Handler handler = new CardHandler(this, Looper.getMainLooper());

    public FeitianCardReader(Context context) {

    }

    public final FeitianCardReader setCardSignalListener(OnCardSignal signal) {
        this.cardSignal = signal;
        return this;
    }

    @Override
    public final void start2() {
        if (powerState == 0) {
            listener.onSuccess(200, null);
        } else {
            Log.e(logTag, "POWER_OFF");
            BaseEquipment.forceDeviceDone();
            notifyCardSignal(1114, "CARD_EXP_PRESENT_NOT_FOUND");
        }
    }

    protected final void notifyCardSignal(int code, String msg) {
        // A signal is posted to the main looper only when cardSignal is set and
        // ByteUtils.findMethod locates onCardSignaling(int, String) on it. Otherwise the signal is
        // dropped.
        if (this.cardSignal != null && ByteUtils.findMethod(this.cardSignal, "onCardSignaling", int.class, String.class) != null) {
            (new Handler(Looper.getMainLooper())).post(new CardSignalNotifier(this, code, msg));
        }
    }

    @Override
    public final void setConnection(Object connection) {
        // Any other connection type leaves both transports null. connect then forces the run done
        // without calling onFailed.
        if (connection instanceof UsbBus)
            this.connection = (com.lanrevia.elnetor.Connection.UsbBus) connection;
        else if (connection instanceof BluetoothConnection)
            this.bluetoothConnection = (BluetoothConnection) connection;
        this.connect();
    }

    @Override
    public final byte[] transmit(String hex) {
        byte[] command = ByteUtils.fromHex(hex);
        byte[] response = new byte[1024];
        int[] responseLen = new int[2];
        try {
            // With no Card yet this throws a NullPointerException, which the catch turns into
            // null. Any nonzero error code also yields null.
            int err = this.card.transApdu(command.length, command, responseLen, response);
            if (err == 0) {
                return Arrays.copyOfRange(response, 0, responseLen[0]);
            }
            Log.d(this.logTag, "transApdu fail with DK code = " + err);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(this.logTag, "ReadException ; " + e.toString());
        }
        return null;
    }

    @Override
    public final void connect() {
        if (this.isConnected()) {
            this.listener.onStatus(BaseDevice.DeviceStatus.DV_CONNECT, "well");
            // USB is checked first if both transports were set. The Card is then built from the
            // bus's UsbManager and device.
            if (connection != null)
                this.card = new com.feitian.reader.devicecontrol.Card(this.connection.usbManager, this.connection.usbDevice, null);
            else if (bluetoothConnection != null) {
                try {
                    this.card = new com.feitian.reader.devicecontrol.Card(BluetoothConnection.getSocket().getInputStream(), BluetoothConnection.getSocket().getOutputStream());
                } catch (IOException e) {
                    e.printStackTrace();
                    BaseEquipment.forceDeviceDone();
                    this.listener.onFailed(424, "NOTFOUND_BLUETOOTH_424");
                    return;
                }
            }
            this.card.open();


            // Status monitoring goes to CardHandler on the main looper. Power-on runs on a
            // separate thread so that connect returns without waiting for it.
            this.card.registerCardStatusMonitoring(handler);
            Log.e(this.logTag, "connect__feitCard");
            (new PowerOnThread(this)).start();
        } else {
            BaseEquipment.forceDeviceDone();
            if (connection != null)
                this.listener.onFailed(414, "NOTFOUND_USB_414");
            else if (bluetoothConnection != null)
                this.listener.onFailed(424, "NOTFOUND_BLUETOOTH_424");
        }
    }


    @Override
    public final void disconnect() {
        if (this.card != null) {
            try {
                // A NullPointerException from close is swallowed so the transport is still
                // disconnected.
                this.card.close();
            } catch (NullPointerException ignored) {

            }
            card = null;
            if (connection != null)
                this.connection.disconnect();
            else if (bluetoothConnection != null)
                this.bluetoothConnection.disconnect();
            // Only the USB field is cleared. A Bluetooth connection stays referenced, so
            // isConnected still asks it.
            if (connection != null)
                this.connection = null;

        }

    }

    @Override
    public final boolean isConnected() {
        if (connection != null)
            return this.connection.isConnected();
        else if (bluetoothConnection != null)
            return this.bluetoothConnection.isConnected();
        else
            return false;
    }
}
