/*
 * Base for devices that run one job on a background thread and report to an OnEquipment listener.
 * start3 marks the device running and calls process on a new thread, subclasses override process
 * and describeCode, and stop2 clears the running flag. The notify methods post runnables to the
 * main looper, so listener callbacks run on the main thread; success and failure also disconnect
 * the transceiver afterwards. setCode records a code and appends its text to errorText.
 */
package com.lanrevia.elnetor.devices;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanrevia.elnetor.Equipment.OnEquipment;
import com.lanrevia.elnetor.util.ByteUtils;
import com.lanrevia.elnetor.cardreader.CardReader2;

import java.nio.charset.Charset;

import org.json.JSONObject;

public class BaseDevice {
    public static String devThaiId = "DV_THAI_ID";
    public static String devCredit = "DV_CREDIT";
    public static String devBarcode = "DV_BARCODE";
    private static String devNone = "DV_NONE";
    public static final Charset UTF_8_CHARSET = Charset.forName("UTF-8");
    public static final Charset TIS620_CHARSET = Charset.forName("TIS620");
    public static final Charset US_ASCII_CHARSET = Charset.forName("US-ASCII");
    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    protected final String tag = this.getClass().getSimpleName();
    protected OnEquipment listener = null;
    protected CardReader2 transceiver = null;
    protected boolean running = false;
    /**
     * Grows with each setCode call; reset leaves it as it is.
     */
    private String errorText = "";
    protected int code = 1000;

    public final BaseDevice setup(Context context, OnEquipment listener) {
        this.listener = listener;
        return this;
    }

    public final BaseDevice setTransceiver(CardReader2 transceiver) {
        this.transceiver = transceiver;
        return this;
    }

    /**
     * Maps 1001 to 1004 to text and returns an empty string for any other code. It also stores the
     * code, so setCode's value and this one stay equal.
     */
    protected String describeCode(int code) {
        String text = "";
        this.code = code;
        switch (code) {
            case 1001 : text = "DV_EXP_ENABLE"; break;
            case 1002 : text = "DV_EXP_DISABLE"; break;
            case 1003 : text = "DV_EXP_TIMEOUT"; break;
            case 1004 : text = "DV_EXP_BUSY"; break;
        }
        return text;
    }

    protected void reset() {
        running = false;
    }

    protected void process() {

    }

    protected final void notifyFailed(int code, String errorText) {
        // findMethod uses getDeclaredMethod, so a listener whose onFailed is only inherited from a
        // superclass is not found and nothing is posted.
        if (listener != null && ByteUtils.findMethod(listener, "onFailed", Integer.TYPE, String.class) != null) {
            new Handler(Looper.getMainLooper()).post(new ErrorNotifier(this, code, errorText));
        }
    }

    protected final void notifySuccess(int code, JSONObject content) {
        if (listener != null && ByteUtils.findMethod(listener, "onSuccess", Integer.TYPE, JSONObject.class) != null) {
            new Handler(Looper.getMainLooper()).post(new SuccessNotifier(this, code, content));
        }
    }

    protected final void notifyStatus(DeviceStatus status, String description) {
        if (listener != null && ByteUtils.findMethod(listener, "onStatus", DeviceStatus.class, String.class) != null) {
            new Handler(Looper.getMainLooper()).post(new StatusNotifier(this, status, description));
        }
    }

    /**
     * Example on a plain BaseDevice: setCode(1003) then setCode(1004) leaves errorText as
     * "DV_EXP_TIMEOUT | DV_EXP_BUSY". An unknown code still adds the separator to non-empty text.
     */
    public final void setCode(int code) {
        this.code = code;
        Log.e(tag, "code[" + this.code + "]");
        final String text = describeCode(code);
        if(!errorText.equals("")) {
            errorText = errorText + " | ";
        }
        errorText = errorText + text;
        Log.e(tag, errorText);
    }

    public final void stop2() {
        running = false;
        Log.e(tag, "stop()");
    }

    public final void start3() {
        Log.e(tag, "start()");
        new DeviceStartThread(this).start();
    }

    public final String getErrorText() {
        return errorText;
    }

    public final int getCode() {
        return code;
    }

    public enum DeviceStatus {
        DV_NONE,
        DV_POWERING_ON,
        DV_POWER_ON,
        DV_POWER_FAILED,
        DV_RESTART_BT,
        DV_TRYING_TO_CONNECT,
        DV_CONNECT,
        DV_GRANTED,
        DV_UNPAIR,
        DV_PAIRED,
        DV_PAIRING,

        DV_HOST_OK,
        DV_CLIENT_OK,

        DV_READ_TEXT,
        DV_READ_IMAGE,
        DV_FINISH,
        DV_LOADING,
        DV_ATTACH,
        DV_DETACH,
    }
}
