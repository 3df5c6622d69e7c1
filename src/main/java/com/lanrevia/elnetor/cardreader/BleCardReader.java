/*
 * Drives a card reader over a BLE bus using hex-encoded commands. setConnection stores the bus,
 * points it at the main-looper message handler and connects. A live link reports DV_CONNECT and
 * starts a CardCheckThread; a dead link reports failure 444 and tears down. transmit retries
 * failed exchanges after a 3-second pause and gives up on the fourth straight failure. powerOn,
 * startDevice and checkDevice each send one fixed command and interpret the ASCII reply.
 */
package com.lanrevia.elnetor.cardreader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanrevia.elnetor.Connection.BLE_Bus;
import com.lanrevia.elnetor.Equipment.BaseEquipment;
import com.lanrevia.elnetor.Equipment.OnCardSignal;
import com.lanrevia.elnetor.util.ByteUtils;
import com.lanrevia.elnetor.config.Commands;
import com.lanrevia.elnetor.devices.BaseDevice;

import java.util.Arrays;

public final class BleCardReader extends CardReader2 {
    private BLE_Bus bleBus = null;
    OnCardSignal cardSignal = null;
    /**
     * Set to 1 after a powerOn that gets a reply and to 0 otherwise. start2 uses it to choose
     * between success and a card-not-found signal.
     */
    int powerState = 0;

    public BaseEquipment.DeviceType deviceType = BaseEquipment.DeviceType.NONE;
    /**
     * Static, so consecutive transmit failures are counted across all instances. Any successful
     * exchange resets it to 0.
     */
    private static int failCount = 0;

    private final Handler handler = new EquipmentMessageHandler(this, Looper.getMainLooper());

    public BleCardReader(Context context, BaseEquipment.DeviceType type) {
        deviceType = type;
    }

    public final BleCardReader setCardSignalListener(OnCardSignal signal) {
        this.cardSignal = signal;
        return this;
    }

    @Override
    public final void start2() {
        Log.e(logTag, "start()");
        // Here 1 means powered; FeitianCardReader's start2 treats 0 as powered instead.
        if (this.powerState == 1) {
            Log.e(logTag, "POWER_ON");
            this.listener.onSuccess(200, null);
        } else {
            Log.e(logTag, "POWER_OFF");
            // The not-found report is posted to the main looper rather than delivered on the
            // calling thread.
            new Handler(Looper.getMainLooper()).post(new CardNotFoundSignaler(this));
        }
    }

    @Override
    public final void setConnection(Object connection) {
        this.bleBus = (BLE_Bus) connection;
        bleBus.set_handler(handler);
        this.connect();
    }

    @Override
    public final byte[] transmit(String hex) {
        Log.e(this.logTag, "transmit = " + hex);

        byte[] command = ByteUtils.fromHex(hex);
        // The reply lands in a 1024-byte buffer, and the bus writes the valid byte count into
        // responseLen[0].
        byte[] response = new byte[1024];
        int[] responseLen = new int[2];
        try {
            if (this.bleBus == null)
                return null;

            int err = this.bleBus.transApdu(command.length, command, responseLen, response);
            Log.e(this.logTag, "_bleBus = " + err);
            Log.e(this.logTag, "_bleBus length = " + responseLen[0]);
            Log.e(this.logTag, "_bleBus length result = " + response.length + " bytes");
            if (err == 0) {
                BleCardReader.failCount = 0;
                // Only the valid prefix is returned. For example, a 4-byte reply yields a 4-byte
                // array, not a 1024-byte one.
                byte[] content_bytes = Arrays.copyOfRange(response, 0, responseLen[0]);
                Log.e(this.logTag, "content length = " + content_bytes.length);
                Log.e(this.logTag, "_bleBus content_bytes = " + content_bytes.length + " bytes");
                return content_bytes;
            }
            Log.e(this.logTag, "transApdu fail with DK code = " + err);
            BleCardReader.failCount++;
            // Failures 1 to 3 pause up to 3 seconds and retry recursively. The 4th failure resets
            // the count, ends the device run, posts TryAgainNotifier and falls through to return
            // null.
            if (BleCardReader.failCount == 4) {
                BaseEquipment.forceDeviceDone();
                BleCardReader.failCount = 0;
                new Handler(Looper.getMainLooper()).post(new TryAgainNotifier(this));
            } else {
                new Handler(Looper.getMainLooper()).post(new TryingStatusNotifier(this));
                synchronized (this) {
                    this.wait(3000L);
                }
                // The nested attempt's result is returned directly. Starting from a count of 0,
                // one call can span three pauses, about 9 seconds.
                return this.transmit(hex);
            }
        } catch (Exception e) {
            // Exceptions, including an interrupted pause, are logged and end in null.
            e.printStackTrace();
            Log.e(this.logTag, "ReadException ; " + e.toString());
        }
        return null;
    }

    @Override
    public final void connect() {
        if (this.isConnected()) {
            Log.e(this.logTag, "holy shitttttttttt");
            this.listener.onStatus(BaseDevice.DeviceStatus.DV_CONNECT, "well");
            if (this.bleBus != null)
                this.bleBus.set_handler(this.handler);
            new CardCheckThread(this).start();
        } else {
            BaseEquipment.forceDeviceDone();
            listener.onFailed(444, "NOTFOUND_BLE_444");
            // disconnect also calls forceDeviceDone, so this path forces the run done twice.
            this.disconnect();
        }
    }


    @Override
    public final void disconnect() {
        if (this.bleBus != null) {
            this.bleBus.disconnect();
            // Once bleBus is cleared, isConnected reports false and transmit returns null.
            this.bleBus = null;
        }
        BaseEquipment.forceDeviceDone();
    }


    @Override
    public final boolean isConnected() {
        return this.bleBus != null ? this.bleBus.isConnected() : false;
    }

    /**
     * Starts ReleaseThread while holding this object's monitor, then blocks until it is notified
     * or interrupted, so the thread's notify cannot come before the wait. It returns powerState as
     * it stands at that moment.
     */
    @Override
    public final int getPowerStatus() {

        synchronized (this) {
            (new ReleaseThread(this)).start();
            try {
                this.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return this.powerState;
    }

    @Override
    public final int powerOn() {

        Log.e(this.logTag, "powerOn ?");


        Log.e(this.logTag, "REQ_RESET_CARD = 2F415452");
        // This is the reset command. Any reply that decodes to a non-null string counts as powered
        // on, so powerState becomes 1; otherwise it becomes 0.
        byte[] powerStatus = transmit("2F415452");
        String powerStatusString = ByteUtils.decodeString(powerStatus, BaseDevice.US_ASCII_CHARSET);
        Log.e(logTag, "REQ_RESET_CARD_IS_OK = " + powerStatusString);

        powerState = powerStatusString != null ? 1 : 0;

        return powerState;
    }

    public final boolean startDevice() {
        byte[] startInfo = transmit("2F5354415254");
        // A null reply means there is no bus or transmit gave up, and returns false before
        // decoding.
        if (startInfo == null)
            return false;

        String startString = ByteUtils.decodeString(startInfo, BaseDevice.US_ASCII_CHARSET);
        Log.e(this.logTag, "startDevice = " + startString);
        if (startString.equals(Commands.getInstance().ackCommand))
            Log.e(this.logTag, "startDevice_RES_OK = " + startString);

        // Returns true only when the reply equals Commands.ackCommand exactly.
        return startString.equals(Commands.getInstance().ackCommand);
    }

    public final boolean checkDevice() {
        byte[] checkInfo = transmit("2F534D4352");

        String checkString = ByteUtils.decodeString(checkInfo, BaseDevice.US_ASCII_CHARSET);

        // Uses the same ack comparison as startDevice, except that a null decoded reply yields
        // false.
        return checkString != null&& checkString.equals(Commands.getInstance().ackCommand);
    }

}
