/*
 * Holds the shared state and callback plumbing for a connection: a numeric code with a status name
 * derived from it, three listener slots, a connection state byte and a main-looper handler.
 * Subclasses report progress by calling setCode and the notify methods. Each notify method checks
 * its listener, confirms the callback exists through ByteUtils.findMethod, and posts a task that
 * calls the listener on the main thread. Scan requests travel through the handler to onScanStep,
 * and start() runs onWorkerRun on a new thread. Most public operations here are empty defaults.
 */
package com.lanrevia.elnetor.Connection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lanrevia.elnetor.Equipment.OnEquipment;
import com.lanrevia.elnetor.devices.BaseDevice;
import com.lanrevia.elnetor.util.ByteUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *  Base Connection
 *
 */
public class BaseConnection {

    /**
     * Log tag, the simple class name
     */
    protected final String tag = this.getClass().getSimpleName();

    /*===============
     *  Connection Configuration
     *================*/
    private int code = 0;
    /**
     * Only setCode sets this, deriving it from code; it stays empty until then and for any code
     * setCode does not map.
     */
    private String status = "";

    protected Context context = null;

    /*===============
     *  Multi OnEquipment
     *================*/
    /**
     * Main Callback, set by setOnBaseBus()
     */
    protected OnEquipment primaryListener;


    /**
     * Multi Callback, may be null
     */
    protected OnEquipment secondaryListener;
    /**
     * Third callback slot. TertiarySuccessTask and TertiaryFailedTask clear it after one delivery,
     * so it serves a single result per assignment.
     */
    protected OnEquipment tertiaryListener;

    /**
     * Connection state
     */
    protected byte state = 0;
    /**
     * Main-looper handler for scan and stop-scan requests.
     */
    private Handler handler = new MessageHandler(this, Looper.getMainLooper());

    /**
     * Empty default, so the base connection has nothing to stop; isConnected below always reports
     * false.
     */
    public void stop() {
    }

    public boolean isConnected() {
        return false;
    }

    /**
     * Packs the current status string and numeric code. After setCode(262) this yields status
     * BLE_HOST_EXP_ATTACHED with code 262, which GattCallback passes to notifySuccess on connect.
     */
    public JSONObject getStatusResult() {
        JSONObject jsonResult = new JSONObject();
        try {

            jsonResult.put("status", this.status);
            jsonResult.put("code", this.code);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonResult;
    }

    /**
     * Called on the main looper for a scan request; subclasses do the scanning.
     */
    protected void onScanStep() {
    }

    /**
     *  使用 Handler 的方式, 延遲執行一個命令, 降低 concurrent 的 call
     */
    public void startScanning() {
        // The request goes to MessageHandler on the main looper, which calls onScanStep, so
        // scanning begins on the main thread whatever thread called this.
        Message msg = new Message();
        msg.what = BaseConnection.MSG_SCAN;
        handler.sendMessage(msg);
    }

    /**
     * After delayMillis, MessageHandler receives MSG_STOP_SCAN and calls clearStopScanTimer;
     * calling clearStopScanTimer before then drops the pending message.
     */
    public void stopScanning(long delayMillis) {
        handler.sendEmptyMessageDelayed(MSG_STOP_SCAN, delayMillis);
    }

    /**
     * Set Handler message.
     */
    static final int MSG_SCAN = 1;
    /**
     * The two values must stay distinct, since MessageHandler picks its action by msg.what alone.
     */
    static final int MSG_STOP_SCAN = 2;

    /**
     * Removes every queued MSG_STOP_SCAN on this handler, so a stop scheduled by stopScanning
     * never arrives.
     */
    protected void clearStopScanTimer() {
        handler.removeMessages(MSG_STOP_SCAN);
    }

    public void connect() {
    }

    public void connectWith(BLEdevice blEdevice) {
    }

    public void disconnect() {
    }

    /**
     * The base connection has no device list and returns null.
     */
    public ArrayList getDeviceObject() {
        return null;
    }

    public void onResume() {
    }

    /**
     * Returns 0 without touching sw1sw2 or response.
     */
    public int transApdu(int expectedRespLen, byte[] command, int[] sw1sw2, byte[] response) {
        return 0;
    }

    public String getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    /**
     * Replaces any earlier primary listener. Null stops every primary notification, since each
     * notify method checks the slot first.
     */
    public void setOnBaseBus(OnEquipment listener) {
        primaryListener = listener;
    }

    /**
     * Runs onWorkerRun() on a new thread
     */
    public void start() {
        // Each call starts a separate StartThread, so two calls run onWorkerRun twice,
        // concurrently.
        new StartThread(this).start();
    }

    protected void onWorkerRun() {
    }

    protected void onInit() {
    }

    /**
     * Notify setCode to MainActivity
     */
    protected final void setCode(int _code) {
        // Stores the code, then derives status from it. For example, 262 gives
        // BLE_HOST_EXP_ATTACHED, and 404 and 414 both give USB_EXP_NOT_FOUND. Any unlisted code,
        // such as the 1114 used for a missing card, sets status to empty.
        code = _code;
        Log.e(tag, "code[" + _code + "]");
        switch (code) {
            case 261:
                status = "BLE_HOST_EXP_FOUND";
                break;
            case 262:
                status = "BLE_HOST_EXP_ATTACHED";
                break;
            case 442:
                status = "BLE_HOST_EXP_DETACHED";
                break;


            case 464:
                status = "BLE_HOST_EXP_NOT_FOUND";
                break;


            case 413:
                status = "USB_EXP_PERMISSION_DENIED";
                break;


            case 211:
                status = "USB_EXP_FOUND";
                break;

            case 412:
                status = "USB_EXP_DETACHED";
                break;

            case 212:
                status = "USB_EXP_ATTACHED";
                break;

            case 404:
            case 414:
                status = "USB_EXP_NOT_FOUND";
                break;


            case 241:
                status = "BLE_EXP_FOUND";
                break;

            case 242:
                status = "BLE_EXP_ATTACHED";
                break;

            case 243:
                status = "BLE_EXP_PERMISSION_GRANTED";
                break;

            case 443:
                status = "BLE_EXP_PERMISSION_DENIED";
                break;

            case 444:
                status = "BLE_EXP_NOT_FOUND";
                break;

            case 213:
                status = "USB_EXP_PERMISSION_GRANTED";
                break;

            default:
                status = "";
        }
        Log.e(tag, status);
    }

    /**
     * Three routines for main listener
     */
    protected final void notifyLeDevice(BLEdevice blEdevice) {

        // A null blEdevice fails here on toString before the listener is checked.
        Log.e(tag, "blEdevice = " + blEdevice.toString());

        if (primaryListener != null) {
            // The method lookup only acts as a gate: a null result drops the event silently.
            // Otherwise LElistTask casts primaryListener to OnBaseBus and calls onLElist.
            final Method method = ByteUtils.findMethod(primaryListener, "onLElist", BLEdevice.class);
            if (method != null) {
                Log.e(tag, "blEdevice = onLElist");
                // A new main-looper Handler is made for each event, so the listener runs on the
                // main thread, later, not inside this call.
                Handler h = new Handler(Looper.getMainLooper());
                h.post(new LElistTask(this, blEdevice));
            }
        }
    }

    /**
     * sucessful call
     */
    protected final void notifySuccess(int code, JSONObject jsonObject) {
        if (primaryListener != null) {
            final Method method = ByteUtils.findMethod(primaryListener, "onSuccess", int.class, JSONObject.class);
            if (method != null) {
                Handler h = new Handler(Looper.getMainLooper());
                // PrimarySuccessTask reads primaryListener again when it runs, so a listener
                // replaced in between receives the result instead.
                h.post(new PrimarySuccessTask(this, code, jsonObject));
            }
        }
    }

    /**
     * failed call
     */
    protected final void notifyFailed(int code, String message) {
        if (primaryListener != null) {
            final Method method = ByteUtils.findMethod(primaryListener, "onFailed", int.class, String.class);
            if (method != null) {
                Handler h = new Handler(Looper.getMainLooper());
                // After reporting, PrimaryFailedTask pauses up to 200 ms on this object's monitor
                // and then disconnects, so a primary failure also tears down the connection unless
                // the wait is interrupted.
                h.post(new PrimaryFailedTask(this, code, message));
            }
        }
    }

    /**
     * status, used by card insertion
     */
    protected final void notifyStatus(final BaseDevice.DeviceStatus deviceStatus, final String message) {
        if (primaryListener != null) {
            final Method method = ByteUtils.findMethod(primaryListener, "onStatus", BaseDevice.DeviceStatus.class, String.class);
            if (method != null) {
                Handler h = new Handler(Looper.getMainLooper());
                // LeScanListener and ScanResultCallback call this with DV_LOADING for each scan
                // hit, so listeners get one status per device found.
                h.post(new PrimaryStatusTask(this, deviceStatus, message));
            }
        }
    }

    ////////////////////////////////////////////////////

    /**
     * Three routines for Secondary listener
     */
    protected final void notifySecondarySuccess(int code, JSONObject jsonObject) {
        if (secondaryListener != null) {
            final Method method = ByteUtils.findMethod(secondaryListener, "onSuccess", int.class, JSONObject.class);
            if (method != null) {
                Handler h = new Handler(Looper.getMainLooper());
                // The jsonObject argument is forwarded to the secondary listener.
                h.post(new SecondarySuccessTask(this, code, jsonObject));
            }
        }
    }

    protected final void notifySecondaryFailed(int code, String message) {

        // Unlike the primary path, SecondaryFailedTask and SecondarySuccessTask clear
        // secondaryListener after calling it, so one outcome ends the secondary subscription.
        if (secondaryListener != null) {
            final Method method = ByteUtils.findMethod(secondaryListener, "onFailed", int.class, String.class);
            if (method != null) {
                Handler h = new Handler(Looper.getMainLooper());
                h.post(new SecondaryFailedTask(this, 423, message));
            }
        }
    }

    /**
     * status, used in card insertion
     */
    protected final void notifySecondaryStatus(final BaseDevice.DeviceStatus deviceStatus, final String message) {
        if (secondaryListener != null) {
            final Method method = ByteUtils.findMethod(secondaryListener, "onStatus", BaseDevice.DeviceStatus.class, String.class);
            if (method != null) {
                Handler h = new Handler(Looper.getMainLooper());
                // SecondaryStatusTask leaves secondaryListener set, so status updates can repeat.
                h.post(new SecondaryStatusTask(this, deviceStatus, message));
            }
        }
    }


    //////////////////////////////////

    /**
     * Two routines for Multi listener
     */
    protected final void notifyTertiarySuccess(int code, JSONObject jsonObject) {
        if (tertiaryListener != null) {
            final Method method = ByteUtils.findMethod(tertiaryListener, "onSuccess", int.class, JSONObject.class);
            if (method != null) {
                Handler h = new Handler(Looper.getMainLooper());
                // As with the secondary listener, the jsonObject argument is forwarded.
                h.post(new TertiarySuccessTask(this, code, jsonObject));
            }
        }
    }

    protected final void notifyTertiaryFailed(int code, String message) {
        if (tertiaryListener != null) {
            final Method method = ByteUtils.findMethod(tertiaryListener, "onFailed", int.class, String.class);
            if (method != null) {
                Handler h = new Handler(Looper.getMainLooper());
                h.post(new TertiaryFailedTask(this, code, message));
            }
        }
    }


}
