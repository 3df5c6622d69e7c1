package com.felhr.usbserial;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import standin.StandInCard;

/**
 * Stand-in for felHR85 UsbSerial's UsbSerialDevice, with the equipment box at the far end of the
 * line: each write() is one request to the box (standin.StandInCard.box() tells its protocol; the
 * card in its slot comes from the image file the system property "card.image" names). The box's
 * answer reaches the read callback on a worker thread, in chunks of at most 64 bytes, as USB
 * packets do. The line settings are taken and have no effect.
 */
public class UsbSerialDevice implements UsbSerialInterface {

    private final StandInCard box = new StandInCard();
    private ExecutorService line;
    private UsbReadCallback callback;

    private UsbSerialDevice() {
    }

    /** Null without a device or an open connection. */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        return device == null || connection == null ? null : new UsbSerialDevice();
    }

    public boolean open() {
        line = Executors.newSingleThreadExecutor();
        return true;
    }

    public void close() {
        if (line != null) {
            line.shutdownNow();
            line = null;
        }
        box.powerOff();
    }

    public void setBaudRate(int baudRate) {
    }

    public void setDataBits(int dataBits) {
    }

    public void setStopBits(int stopBits) {
    }

    public void setParity(int parity) {
    }

    public void setFlowControl(int flowControl) {
    }

    /** The synchronous stream is not stood in: it is always empty. */
    public InputStream getInputStream() {
        return new ByteArrayInputStream(new byte[0]);
    }

    public int read(UsbReadCallback callback) {
        this.callback = callback;
        return 0;
    }

    public void write(byte[] buffer) {
        final byte[] request = buffer.clone();
        final ExecutorService l = line;
        if (l == null) {
            return;
        }
        l.execute(() -> {
            byte[] answer = box.box(request);
            for (int i = 0; i < answer.length; i += 64) {
                UsbReadCallback c = callback;
                if (c != null) {
                    c.onReceivedData(Arrays.copyOfRange(answer, i, Math.min(answer.length, i + 64)));
                }
            }
        });
    }
}
