/*
 * Manages a classic Bluetooth link to devices whose names contain FT_. It discovers them, pairs
 * and unpairs them, keeps one chosen device in shared preferences and opens an RFCOMM socket to
 * it. Discovery and bond broadcasts reach BluetoothReceiver, which onScanStep registers and which
 * calls back into onDeviceFound and saveDevice. connect and connectWith pick a device from the
 * argument, then the device field, then the saved JSON, before creating the socket. The static
 * socket and instance, the package-visible device field and the state value (1 connected, 0 or 2
 * not) are shared. Results go to the primary listener set by setOnBaseBus, the secondary set by
 * pair and the tertiary set by unpair.
 */
package com.lanrevia.elnetor.Connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanrevia.elnetor.Equipment.OnEquipment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class BluetoothConnection extends com.lanrevia.elnetor.Connection.BaseConnection {

    public BluetoothConnection(Context activity){
        context = activity;
    }

    /**
     * Creates the shared instance lazily and runs onInit only on that first call. Later calls
     * ignore their context and return the same object, so the first context is the one used for
     * preferences and receiver registration.
     */
    public static BluetoothConnection getInstance(Context activity) {
        if (instance == null) {
            instance = new BluetoothConnection(activity);
            instance.onInit();
        }
        return instance;
    }

    /**
     * Maps a BLEdevice to a BluetoothDevice through the adapter, by address. With null input it
     * falls back to the device saved under the classic key, but only while the device field is
     * empty; otherwise it returns null. Every branch returns null when the adapter is missing or
     * disabled. Example: resolveDevice(null) with nothing saved and no held device returns null
     * without touching the adapter.
     */
    private BluetoothDevice resolveDevice(BLEdevice mBLEDevice) {
        BluetoothDevice device = null;
        if (mBLEDevice == null) {
            if (null == this.device) {
                BLEdevice selected = loadSavedDevice();
                if (selected == null) {
                    return device;
                }
                if (initAdapter() && isAdapterEnabled()) {
                    device = this.adapter.getRemoteDevice(selected.address);
                }
            }
        } else if (mBLEDevice == null) {
            return device;
        } else {
            if (initAdapter() && isAdapterEnabled()) {
                device =this.adapter.getRemoteDevice(mBLEDevice.address);
            }
        }
        return device;
    }

    /**
     * Exposes the static socket that connectWith last created; it may be null, closed or not
     * connected.
     */
    public static BluetoothSocket getSocket() {
        return socket;
    }

    private boolean isAdapterEnabled() {
        return this.adapter.isEnabled();
    }

    /**
     * Fetches the default adapter again on every call and creates the main-thread handler on first
     * use. With no Bluetooth adapter it sets code 444 and reports the failure before returning
     * false, so callers need not report that case themselves.
     */
    private boolean initAdapter() {
        if (mainHandler == null)
            mainHandler = new Handler(Looper.getMainLooper());
        if (context == null)
            Log.e(tag, "activity is null");
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Log.e(tag, "_mBluetoothAdapter is null");
            setCode(444);
            notifyFailed(getCode(), getStatus());
            return false;
        }
        return true;
    }

    /**
     * Returns an RFCOMM socket that does not require authentication, to the held device. It
     * returns null when creation throws or no device is held, and in the no-device case it also
     * sets state 2.
     */
    private BluetoothSocket createSocket() {
        BluetoothSocket tmp = null;

        if (this.device != null) {
            try {
                tmp = this.device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
                Log.e("CONNECTTHREAD", "Could not create RFCOMM socket:" + e.toString());
            }
        } else {
            this.state = 2;
        }
        return tmp;
    }

    /**
     * Reads the JSON stored under the classic key of the EQUIPMENT_BOX preferences and returns
     * null when nothing is stored. A string that fails to parse is only logged, and the new
     * BLEdevice is still returned, so its fields may not have been filled from the JSON.
     */
    private BLEdevice loadSavedDevice() {
        BLEdevice saved = null;
        String strCurrent = context.getSharedPreferences("EQUIPMENT_BOX", 0).getString("classic", null);
        Log.e(tag, "strCurrent = " + strCurrent);
        if (strCurrent != null) {
            saved = new BLEdevice();
            try {
                JSONObject jObj = new JSONObject(strCurrent);
                Log.e(tag, "jObj = " + jObj.toString());
                saved.loadFromJson(jObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return saved;
    }

    @Override
    protected final void onInit() {
        super.onInit();
        Log.e(tag, "_init");
        if (this.discoveredDevices != null) {
            this.discoveredDevices.clear();
            this.knownDevices.clear();
            this.pendingDevices.clear();
            scanResults.clear();
        } else {
            this.discoveredDevices = new ArrayList();
            this.knownDevices = new ArrayList();
            this.pendingDevices = new ArrayList();
            scanResults = new ArrayList();
        }
    }

    /**
     * Handles one found device. It drops devices already in the discovered list, which start seeds
     * with the bonded set. It also drops names not starting with FT and addresses already bonded
     * among FT_ devices. Only a new, unbonded match is recorded and passed to notifyLeDevice.
     * Example: a bonded FT_A found again is dropped, while an unbonded FT_B is added once and its
     * repeats are ignored.
     */
    public final void onDeviceFound(BluetoothDevice device) {
        if (!discoveredDevices.contains(device)) {
            Log.e(tag, "device = " + device.toString());
            if (device.getName() != null && device.getName().startsWith("FT")) {
                ArrayList existing = getPairedFtDevices();
                boolean bIgnore = false;
                if (existing != null) {
                    int i = 0;
                    while (i < existing.size()) {
                        if (((BLEdevice) existing.get(i)).address.equals(device.getAddress())) {
                            bIgnore = true;
                        }
                        i++;
                    }
                }
                if (!bIgnore) {
                    discoveredDevices.add(device);
                    BLEdevice notify = new BLEdevice();
                    notify.loadFromDevice(device);
                    notifyLeDevice(notify);
                }
            }
        }
    }

    /**
     * Binds the primary listener and resets the lists. It then seeds discoveredDevices with the
     * bonded devices, so onDeviceFound will not report them again, and starts scanning. Without an
     * adapter nothing starts.
     */
    public final void start(OnBaseBus listener) {
        setOnBaseBus(listener);
        onInit();
        if (initAdapter()) {
            discoveredDevices = new ArrayList(adapter.getBondedDevices());
            startScanning();
        }
    }

    /**
     * The callback becomes the tertiary listener, which hears removeBond failures and the
     * receiver's BOND_NONE broadcast.
     */
    public final boolean unpair(BLEdevice device, OnEquipment callback) {
        tertiaryListener = callback;
        return removeBond(device);
    }

    @Override
    protected final void onWorkerRun() {
        // Worker body: connects using the held device or, failing that, the saved one.
        connect();
    }

    /**
     * Stores the argument as the current device even when it is null. A non-null device is
     * persisted as JSON under the classic key and added to knownDevices unless an entry with the
     * same address exists. apply writes to disk asynchronously, but a read right after sees the
     * new value in memory.
     */
    public final void saveDevice(BluetoothDevice device) {
        int exist;
        int i;
        this.device = device;
        if (device == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("EQUIPMENT_BOX", 0).edit();
        BLEdevice bDevice = new BLEdevice();
        bDevice.loadFromDevice(device);
        JSONObject jObj = bDevice.toJson();
        Log.e(tag, "bDevice = " + jObj.toString());
        editor.putString("classic", jObj.toString());
        editor.apply();
        exist = 0;
        for (i = 0; i < this.knownDevices.size(); i++) {
            if (((BLEdevice) this.knownDevices.get(i)).address.equals(bDevice.address)) {
                exist++;
            }
        }
        if (0 == exist) {
            this.knownDevices.add(bDevice);
        }
    }

    /**
     * True only when the adapter exists and is enabled and the address is currently bonded.
     * getRemoteDevice throws IllegalArgumentException for a malformed address.
     */
    public final boolean isBonded(BLEdevice device) {
        return initAdapter()
                && isAdapterEnabled()
                && this.adapter.getRemoteDevice(device.address).getBondState() == BluetoothDevice.BOND_BONDED;
    }

    /**
     * The callback becomes the secondary listener, which the receiver informs of bonding progress,
     * success and failure.
     */
    public final boolean pair(BLEdevice device, OnEquipment callback) {
        secondaryListener = callback;
        return pairDevice(device);
    }

    @Override
    protected final void onScanStep() {
        if (initAdapter()) {
            Log.e(tag, "_mDeviceFoundCallback =  " + null);
            Log.e(tag, "_mBluetoothAdapter =  " + this.adapter);
            if (isAdapterEnabled()) {
                this.adapter.startDiscovery();
                IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                context.registerReceiver(receiver, filter);
                stopScanning(30000);
            }
        }
    }

    // 解除设备配对。
    public final boolean removeBond(BLEdevice device) {
        // Both the target and the saved device are resolved, so the code can tell whether the
        // saved entry must be forgotten.
        BluetoothDevice dev = resolveDevice(device);
        BLEdevice saved = loadSavedDevice();
        BluetoothDevice savedDev = saved == null ? null : resolveDevice(saved);
        if (dev != null) {
            try {
                // Calls BluetoothDevice.removeBond, a hidden method, through reflection. Any
                // exception, including a missing method, reports code 423 to the tertiary listener
                // and returns false.
                dev.getClass().getMethod("removeBond", new Class[0]).invoke(dev, new Object[0]);
                // The saved device is dropped only when its address equals the unbonded one, so
                // unbonding another device keeps the saved choice.
                if (!(savedDev == null || dev == null)) {
                    if (dev.getAddress().equals(savedDev.getAddress())) {
                        SharedPreferences.Editor editor = context.getSharedPreferences("EQUIPMENT_BOX", 0).edit();
                        editor.remove("classic");
                        editor.apply();
                    }
                }
                return true;
            } catch (Exception e) {
                Log.e(tag, e.getMessage());
                notifyTertiaryFailed(423, "");
                return false;
            }
        }
        // A device that cannot be resolved counts as success, so unpairSaved with nothing saved
        // returns true.
        return true;
    }

    @Override
    public final void connect() {
        connectWith(null);
    }

    @Override
    public final void connectWith(BLEdevice device) {
        // Counts every attempt; disconnect decrements the same static counter.
        connectCount++;
        // A null argument reuses the held device before falling back to the saved one.
        BluetoothDevice resolved = (device == null && this.device != null) ? this.device : resolveDevice(device);
        this.device = resolved;
        if (resolved != null) {
            socket = createSocket();
            if (socket != null) {
                // State 1 is set before the blocking connect, so isConnected already returns true
                // while the attempt runs.
                this.state = 1;
                if (!socket.isConnected()) {
                    try {
                        // BluetoothSocket.connect blocks until the link is made or an IOException
                        // is thrown.
                        socket.connect();
                        Log.e(tag, "TOOTH_STATE_CONNECT");
                        this.state = 1;
                        setCode(221);
                        primaryListener.onSuccess(200, null);
                        return;
                    } catch (IOException ce) {
                        ce.printStackTrace();
                        // A failed connect sets state 2, reports code 424 and closes the socket.
                        // The static socket field still points at that closed socket.
                        this.state = 2;
                        setCode(424);
                        notifyFailed(getCode(), getStatus());
                        Log.e("CONNECTTHREAD", "Could not connect: " + ce.toString());
                        try {
                            socket.close();
                            return;
                        } catch (IOException e2) {
                            Log.e("CONNECTTHREAD", "Could not close connection:" + ce.toString());
                            return;
                        }
                    }
                }
                return;
            } else {
                this.state = 2;
                Log.e(tag, "TOOTH_STATE_NOT_CONNECT");
            }
        }
        // Reached when no device resolves or no socket could be created. When no device resolves,
        // the state is left unchanged.
        setCode(424);
        notifyFailed(getCode(), getStatus());
    }

    @Override
    protected final void clearStopScanTimer() {
        // After the base timer handling, this cancels a running discovery and reports success with
        // code 0 and no data.
        super.clearStopScanTimer();
        Log.e(tag, "stopScanning");
        if (!(this.adapter == null || !this.adapter.isDiscovering())) {
            this.adapter.cancelDiscovery();
        }
        notifySuccess(0, (JSONObject) null);
    }

    // 配对
    public final boolean pairDevice(BLEdevice device) {
        // Puts the target in the device field so the receiver can match its bond broadcast. It
        // uses the adapter field directly, so an earlier initAdapter call must have set it.
        // createBond returns false when bonding cannot start; the final outcome arrives later
        // through the receiver.
        this.device = this.adapter.getRemoteDevice(device.address);
        // Registers the receiver before bonding starts, so the first bond-state broadcast is not
        // missed.
        onScanStep();
        if (this.device.createBond()) {
            return true;
        }
        return false;
    }

    @Override
    public final void disconnect() {
        super.disconnect();
        // Closes the static socket only when it is connected; a close failure is only printed.
        connectCount--;
        try {
            if (socket != null && socket.isConnected()) {
                socket.close();
                Log.e(tag, "_mBleSocket.close();");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every bonded device, without filtering by name, as BLEdevice entries. It returns
     * null when discovery could not start or nothing is bonded. It reads the adapter field without
     * initAdapter.
     */
    public final ArrayList scanDevices() {
        onInit();
        startScanning();
        if (this.adapter.startDiscovery()) {
            ArrayList<BluetoothDevice> bleDevices = new ArrayList(this.adapter.getBondedDevices());
            if (bleDevices.size() > 0) {
                ArrayList<BLEdevice> outValue = new ArrayList();
                Iterator it = bleDevices.iterator();
                while (it.hasNext()) {
                    BluetoothDevice device = (BluetoothDevice) it.next();
                    BLEdevice bleDevice = new BLEdevice();
                    bleDevice.loadFromDevice(device);
                    outValue.add(bleDevice);
                }
                return outValue;
            }
        }
        return null;
    }

    public final BLEdevice getSavedDevice() {
        return loadSavedDevice();
    }

    /**
     * Lists bonded devices whose name contains FT_. It returns null when the adapter is missing or
     * disabled or nothing is bonded. It returns an empty list when bonded devices exist but none
     * match. Example: bonded FT_1 and Phone give a one-item list, while Phone alone gives an empty
     * list.
     */
    public final ArrayList getPairedFtDevices() {
        Set<BluetoothDevice> devices;
        if (initAdapter() && isAdapterEnabled()) {
            devices = this.adapter.getBondedDevices();
        } else {
            devices = null;
        }
        ArrayList<BluetoothDevice> bleDevices = null;
        if (devices != null) {
            bleDevices = new ArrayList(devices);
        }
        ArrayList<BLEdevice> outValue = null;
        if (!(bleDevices == null || bleDevices.size() <= 0)) {
            outValue = new ArrayList();
            Iterator it = bleDevices.iterator();
            while (it.hasNext()) {
                BluetoothDevice device = (BluetoothDevice) it.next();
                if (!(device.getName() == null || !device.getName().contains("FT_"))) {
                    BLEdevice bleDevice = new BLEdevice();
                    bleDevice.loadFromDevice(device);
                    outValue.add(bleDevice);
                }
            }
        }
        return outValue;
    }

    public final boolean unpairSaved() {
        return removeBond(loadSavedDevice());
    }

    @Override
    public final boolean isConnected() {
        // Any state other than 0 or 2 counts as connected; for example, state 1 returns true.
        return (this.state == 2 || this.state == 0) ? false : true;
    }

    // 回调
    @Override
    public final void setOnBaseBus(OnEquipment listener) {
        primaryListener = listener;
    }

    @Override
    public final void stop() {

    }

    @Override
    public final int transApdu(int type, byte[] apduSend, int[] apduSendLen, byte[] apduRecv) {
        return 0;
    }

    // 蓝牙
    private BluetoothAdapter adapter;
    /**
     * Package-visible so BluetoothReceiver can compare bond broadcasts with the device being
     * paired.
     */
    BluetoothDevice device;
    private ArrayList discoveredDevices;
    private ArrayList knownDevices;
    private ArrayList pendingDevices;
    private ArrayList scanResults;
    /**
     * Static, so one socket is shared across all instances.
     */
    private static BluetoothSocket socket;
    private static BluetoothConnection instance;

    private ScanCallback scanCallback = null;

    // The BroadcastReceiver that listens for discovered devices and
    // bond state changes
    private final BroadcastReceiver receiver = new BluetoothReceiver(this);
    private Handler mainHandler;
    /**
     * Service record UUID used when creating the RFCOMM socket.
     */
    private static UUID SPP_UUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Static count of connectWith calls minus disconnect calls.
     */
    private static int connectCount = 0;
}
