package android.device;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.device.scanner.configuration.Triggering;

import java.nio.charset.Charset;

/**
 * Stand-in for the Urovo platform SDK's ScanManager: the i9000S's built-in barcode scanner. What
 * the scanner sees is the text in the system property "scanner.barcode": startDecode() reads it and,
 * in output mode 0, sends it as the broadcast "android.intent.ACTION_DECODE_DATA" with the extras
 * "barcode" (bytes), "length" and "barcodeType". With the property unset nothing is read.
 */
public class ScanManager {

    public static final String SETTING = "scanner.barcode";
    public static final String ACTION_DECODE = "android.intent.ACTION_DECODE_DATA";

    private boolean powered = true;
    private int outputMode = 0;
    private Triggering triggerMode = Triggering.HOST;

    public boolean openScanner() {
        powered = true;
        return true;
    }

    public boolean closeScanner() {
        powered = false;
        return true;
    }

    public boolean getScannerState() {
        return powered;
    }

    public boolean switchOutputMode(int mode) {
        outputMode = mode;
        return true;
    }

    public int getOutputMode() {
        return outputMode;
    }

    public void setTriggerMode(Triggering mode) {
        triggerMode = mode;
    }

    public Triggering getTriggerMode() {
        return triggerMode;
    }

    public boolean startDecode() {
        String seen = System.getProperty(SETTING);
        Application app = ActivityThread.currentApplication();
        if (!powered || seen == null || app == null) {
            return false;
        }
        if (outputMode == 0) {
            byte[] barcode = seen.getBytes(Charset.defaultCharset());
            Intent intent = new Intent(ACTION_DECODE);
            intent.putExtra("barcode", barcode);
            intent.putExtra("length", barcode.length);
            intent.putExtra("barcodeType", (byte) 0);
            app.sendBroadcast(intent);
        }
        return true;
    }

    public boolean stopDecode() {
        return true;
    }
}
