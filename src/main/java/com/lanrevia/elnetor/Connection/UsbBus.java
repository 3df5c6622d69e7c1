/*
 * Finds an attached USB device whose first interface has class 11, gets permission for it through
 * a broadcast PendingIntent and reports the result to the primary listener. onInit builds that
 * intent and registers UsbReceiver for permission, attach and detach broadcasts. The receiver
 * calls handlePermissionResult and updates state and permissionGranted, which connect reads.
 * connect and disconnect lock the instance, and disconnect unregisters the receiver so the next
 * connect registers a new one.
 */
package com.lanrevia.elnetor.Connection;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import com.lanrevia.elnetor.Equipment.OnEquipment;
import com.lanrevia.elnetor.devices.BaseDevice;

import java.util.Iterator;

import org.json.JSONObject;

public final class UsbBus extends com.lanrevia.elnetor.Connection.BaseConnection {
    /**
     * Must equal the action string UsbReceiver compares against, or permission results never reach
     * handlePermissionResult.
     */
    private static final String ACTION_USB_PERMISSION = "com.lanrevia.elnetor.Connection.Usb_Bus.USB";
    private static UsbBus instance;
    public UsbManager usbManager = null;
    public UsbDevice usbDevice = null;
    private PendingIntent permissionIntent = null;
    /**
     * Set by a granted permission broadcast and cleared on detach. While it is true, connect and
     * requestUsbPermission skip the system prompt.
     */
    boolean permissionGranted = false;
    BroadcastReceiver receiver = new UsbReceiver(this);

    /**
     * With a null context nothing is set up, so no permission intent exists and no receiver is
     * registered.
     */
    public UsbBus(Context context){
        if (context != null) {
            this.context = context;
            onInit();
        }
    }

    /**
     * Creates the single instance on the first call; contexts passed later are ignored.
     */
    public static UsbBus getInstance(Context context) {
        if (null == instance) {
            instance = new UsbBus(context);
        }
        return instance;
    }

    @Override
    protected final void onInit() {
        super.onInit();
        Intent permission = new Intent(ACTION_USB_PERMISSION);
        // Makes the intent explicit to this app's package, so the result is delivered within the
        // app.
        permission.setPackage(this.context.getPackageName());
        // The system fills in the permission and device extras, so the intent must be mutable.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        permissionIntent = PendingIntent.getBroadcast(this.context, 0, permission, flags);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        this.context.registerReceiver(this.receiver, filter);
        Log.e(tag, "_init");
    }

    /**
     * Grants only when the permission extra is true and UsbManager confirms the permission for the
     * device extra. It then sets permissionGranted and code 213 and reports DV_PAIRED and success
     * 200. Any other case clears the flag, sets 413 and reports failure.
     */
    protected final void handlePermissionResult(Intent intent) {
        UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
        if (intent.getBooleanExtra("permission", false)
                && usbDevice != null && hasUsbPermission(usbDevice)) {
            if (usbDevice != null) {
                Log.e(tag, "Found USB device");
                setCode(211);
            } else {
                Log.e(tag, "Not Found USB device");
                setCode(414);
            }
            this.permissionGranted = true;
            setCode(213);
            notifyStatus(BaseDevice.DeviceStatus.DV_PAIRED, "DV_PAIRED");
            notifySuccess(200, (JSONObject) null);
            return;
        }
        Log.e(tag, "Permission denied");
        this.permissionGranted = false;
        setCode(413);
        notifyFailed(getCode(), getStatus());
    }

    private boolean hasUsbPermission(UsbDevice device) {
        // Uses the manager stored by connect or findUsbDevice, else asks the system; returns false
        // if neither gives one.
        UsbManager manager = this.usbManager != null
                ? this.usbManager
                : (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        return manager != null && manager.hasPermission(device);
    }

    /**
     * The usbManager field must already be set by connect or findUsbDevice, because the request
     * goes through it. A null device sets state 2 and code 414 and fails through the primary
     * listener. Otherwise the prompt's result arrives later via handlePermissionResult.
     */
    public final void requestUsbPermission(UsbDevice device) {
        if (device != null) {
            this.usbDevice = device;
            this.state = 1;
            setCode(211);
            if (this.permissionGranted) {
                setCode(213);
                notifyStatus(BaseDevice.DeviceStatus.DV_GRANTED, "GRANTED");
            } else {
                this.usbManager.requestPermission(this.usbDevice, this.permissionIntent);
                notifyStatus(BaseDevice.DeviceStatus.DV_PAIRING, "DV_PAIRING");
            }
            return;
        }
        this.state = 2;
        setCode(414);
        primaryListener.onFailed(getCode(), getStatus());
    }
    @Override
    protected final void onWorkerRun() {
        connect();
    }

    @Override
    public final void connect() {
        // Selects the first device whose interface 0 has class 11; getDeviceList is a HashMap, so
        // among several matches the pick follows no set order. Without permission it only starts
        // the request and sends no primary callback here. With permission it reports 200, and with
        // no match it sets state 2 and code 414 and reports failure.
        synchronized (this) {
            if (this.receiver == null) {
                // Registers again after an earlier disconnect released the receiver.
                this.receiver = new UsbReceiver(this);
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_USB_PERMISSION);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                this.context.registerReceiver(this.receiver, filter);
            }
            this.usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
            Iterator deviceIterator = this.usbManager.getDeviceList().values().iterator();
            // Cleared first, so a device from an earlier call is not reused when none is attached
            // now.
            this.usbDevice = null;
            while (true) {
                if (!deviceIterator.hasNext()) {
                    break;
                }
                UsbDevice device = (UsbDevice) deviceIterator.next();
                //这里的0表示通过usb连接的设备的第几个接口，因为可能是复合设备device，可以返回多个接口
                if (device.getInterface(0).getInterfaceClass() == 11) {
                    this.usbDevice = device;
                    break;
                }
            }
            if (this.usbDevice != null) {
                this.state = 1;
                setCode(211);
                Log.e(this.tag, "mPermissionIntent = " + this.permissionIntent.toString());
                Log.e(this.tag, "_usbPermissionGranted = " + this.permissionGranted);
                if (!this.permissionGranted) {
                    this.usbManager.requestPermission(this.usbDevice, this.permissionIntent);
                }
            } else {
                this.state = 2;
                setCode(414);
            }
            if (this.usbDevice != null) {
                if (this.permissionGranted) {
                    this.state = 1;
                    Log.e(this.tag, "USB_STATE_CONNECT");
                    this.primaryListener.onSuccess(200, null);
                }
            } else {
                this.state = 2;
                Log.e(this.tag, "USB_STATE_NOT_CONNECT");
                this.primaryListener.onFailed(getCode(), getStatus());
            }
        }
    }

    @Override
    public final void disconnect() {
        synchronized (this) {
            super.disconnect();
            // Unregisters only when a receiver is held, then clears the field so connect registers
            // a fresh one.
            if (!(this.context == null || this.receiver == null)) {
                this.context.unregisterReceiver(this.receiver);
                this.receiver = null;
            }
        }
    }

    @Override
    public final void stop() {
    }

    @Override
    public final int transApdu(int type, byte[] apduSend, int[] apduSendLen, byte[] apduRecv) {
        return 0;
    }

    /**
     * Returns the first class-11 device and stores the manager for later permission requests.
     * While the state is 2 it returns null both when nothing matches and when the match equals the
     * remembered usbDevice. Example: after a detach sets state 2, that same remembered device is
     * not returned, but a different one is.
     */
    public final UsbDevice findUsbDevice() {
        UsbManager usbManager = (UsbManager) this.context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            return null;
        }
        this.usbManager = usbManager;
        Iterator deviceIterator = this.usbManager.getDeviceList().values().iterator();
        UsbDevice device = null;
        while (true) {
            if (!deviceIterator.hasNext()) {
                break;
            }
            UsbDevice deviceTmp = (UsbDevice) deviceIterator.next();
            if (deviceTmp.getInterface(0).getInterfaceClass() == 11) {
                device = deviceTmp;
                break;
            }
        }
        if (this.state == 2) {
            if (device == null) {
                return null;
            }
            if (device.equals(this.usbDevice)) {
                return null;
            }
        }
        return device;
    }

    @Override
    public final boolean isConnected() {
        // Only state 0 or 2 reads as disconnected, the same rule as the Bluetooth connection.
        return (this.state == 2 || this.state == 0) ? false : true;
    }

    @Override
    public final void setOnBaseBus(OnEquipment listener) {
        primaryListener = listener;
    }

}
