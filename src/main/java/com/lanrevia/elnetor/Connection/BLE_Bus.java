/*
 * Manages a Bluetooth LE link to a box that exchanges request and reply frames over a vendor GATT
 * service, plus the list of saved boxes kept in the "EQUIPMENT_BOX" SharedPreferences. Scanning
 * starts in onScanStep, feeds each sighting to _addDevice, which reports allowed, unsaved boxes,
 * and ends through clearStopScanTimer. pairBLEwith stores the chosen box as "current" and appends
 * it to the "BLE" list. connect opens a GATT client and then blocks on this object's monitor until
 * findMldpGattService calls notifyAll. After that, transApdu writes a request and waits on the
 * same monitor while appendReadData rebuilds the reply in the shared readBuffer, readIndex,
 * sessionLength and response fields, which resetState clears.
 */
package com.lanrevia.elnetor.Connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanrevia.elnetor.Equipment.OnEquipment;
import com.lanrevia.elnetor.util.ByteUtils;
import com.lanrevia.elnetor.config.Commands;
import com.lanrevia.elnetor.devices.BaseDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as state, context, tag and the listeners come from BaseConnection. Methods here read
 * and write state as 1 after a successful GATT connect, 2 after a failed one and 3 when no target
 * device is known.
 */
public class BLE_Bus extends BaseConnection
{
    long startTime = 0;

    /**
     * Created lazily by getInstance. The public constructors can still make further, separate
     * instances.
     */
    private static BLE_Bus instance;
    /**
     * Payload length read from the third header byte. 0 means no header has been parsed yet, and
     * resetState sets it back to 0.
     */
    int sessionLength = 0;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothGattCallback gattCallback = null;
    /**
     * One callback object is created on API 21 and later and reused, so stopScan in
     * clearStopScanTimer gets the same object that startScan was given.
     */
    private ScanCallback scanCallback = null;
    /**
     * Used only on API levels below 21, both to start and to stop the legacy LE scan.
     */
    private LeScanListener leScanListener = null;

    /**
     * Set by connectWith and never cleared here, so every later connect call prefers it over the
     * stored current device.
     */
    private BLEdevice selectedDevice = null;
    /**
     * Cached remote device. connect fetches a new one only when the target address differs, and
     * pairBLEwith nulls it to force a fresh fetch.
     */
    private BluetoothDevice remoteDevice;
    private BluetoothManager bluetoothManager;

    /**
     * The single GATT client. connect closes the previous one before opening another.
     */
    BluetoothGatt gatt;
    private Handler mainHandler;

    /**
     * Next write position in readBuffer, which is also the count of frame bytes collected so far.
     */
    int readIndex = 0;
    int writeCount = 0;
    /**
     * Reassembly buffer of 512 bytes, allocated by resetState. It is null after disconnect, and
     * appendReadData then drops incoming chunks.
     */
    byte [] readBuffer;
    /**
     * Payload of the last complete frame. A non-null value tells transApdu that a reply is ready.
     */
    byte [] response;

    /**
     * foundDevices, rssiValues and scanRecords grow together in _addDevice, so index i in each
     * refers to the same device.
     */
    private ArrayList foundDevices;
    private ArrayList pendingDevices;
    private ArrayList scanRecords;
    private ArrayList rssiValues;

    private String [] cachedAddresses = null;
    Handler callbackHandler = null;

    String tempString = null;

    public UsePurpose usePurpose = UsePurpose.NONE;

	/**
	 * Set once a request whose hex form is 2F415452 gets a reply. While it is set, the next
	 * ordinary request starts a TimeoutWatchdog, and endCardRead clears it.
	 */
	boolean atrPending = false;
	/**
	 * Set once a request whose hex form is 2F5354415254 gets a reply.
	 */
	boolean startPending = false;

    /**
     * Both characteristics are found by findMldpGattService. transApdu writes only to the data
     * characteristic and refuses to run while it is null.
     */
    BluetoothGattCharacteristic controlCharacteristic;
    BluetoothGattCharacteristic dataCharacteristic;

    /**
     * Target address. isPairWithModule returns it, and it keeps its last value when no current
     * device is stored.
     */
    private String macAddress;
	/**
	 * Non-null while a watchdog thread exists, which stops transApdu from starting a second one.
	 */
	private Thread waitThread = null;
	
	/**
	 * Loop flag for the watchdog. resetState clears it only when a watchdog exists.
	 */
	boolean waiting = true;
    public BLE_Bus()
    {
    }
    public BLE_Bus(Context ctx)
    {
        context = ctx;
    }

    //--------------------------------------------------------------------------------//
    public void startFlow()
    {
        // Goes on only when an address is known, either from the stored current device or from an
        // earlier lookup.
        String strMac = isPairWithModule();

        if(strMac != null)
        {
            connectWithMac(strMac);
        }
    }


    //--------------------------------------------------------------------------------//
    public void autoMapMac()
    {

    }
    public void api_pairSerialWithMacAddress()
    {

    }

	/**
	 * Clears the read state and signals the watchdog to stop, but leaves the GATT client open.
	 */
	public void forceExitDevice()
	{
		resetState();
	}

    //--------------------------------------------------------------------------------//
    public void findForAttachBLE()
    {
    }

    //--------------------------------------------------------------------------------//
    public void connectWithMac(String mac)
    {
        tellBoardToStart();
    }

    /**
     * Looks up the BluetoothManager and its adapter again on each call, and needs context to be
     * set because getSystemService is called on it. It returns false, after sending code 444 to
     * the failure listener, only when the phone has no adapter.
     */
    private boolean prepareAdapter()
    {
        if(mainHandler == null)
        {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        if(context == null)
        {
            Log.e(tag,"activity is null");
        }
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // Is Bluetooth supported on this device?
        if (bluetoothAdapter == null)
        {
            Log.e(tag,"_mBluetoothAdapter is null");
            setCode(444);
            notifyFailed(getCode(), getStatus());

            return false;
        }

        Log.e(tag,"startScanning");

        return true;
    }

    @Override
    protected final void onInit()
    {
        super.onInit();
        Log.e(tag,"_init");


        // A second init keeps the existing lists but empties them. Each scan started through
        // getSupportBluetoothLEs therefore sees every device as new.
        if(foundDevices != null)
        {
            foundDevices.clear();
            pendingDevices.clear();
            scanRecords.clear();
            rssiValues.clear();
            return;
        }
        foundDevices = new ArrayList();
        pendingDevices = new ArrayList();
        scanRecords = new ArrayList();
        rssiValues = new ArrayList();
    }
	
	//--------------------------------------------------------------------------------//
    @Override
    protected final void onWorkerRun()
    {
    }
	
	//--------------------------------------------------------------------------------//
    @Override
    protected final void onScanStep()
    {
        // Returns silently when there is no adapter. When Bluetooth is switched off, the
        // checkBluetoothEnable branch below is skipped, so no scan and no stop timer are started.
        if(prepareAdapter() == false)
        {
            return;
        }

        BLEdevice current = loadCurrentDevice();
        if(current != null)
        {
            Log.e(tag,"current =  " + current.address);
        }
        Log.e(tag,"_mDeviceFoundCallback =  " + scanCallback);
        Log.e(tag,"_mBluetoothAdapter =  " + bluetoothAdapter);

        if(checkBluetoothEnable())
        {
            if(scanCallback == null)
            {
                // ScanResultCallback needs API 21. On older releases scanCallback stays null and
                // the else branch uses leScanListener.
                if(android.os.Build.VERSION.SDK_INT >= 21)
                {
                    scanCallback = new ScanResultCallback(this);
                }
            }
            ScanCallback callback = scanCallback;
            //start scan
            if (android.os.Build.VERSION.SDK_INT >= 21)
            {
                ScanSettings.Builder builder = new ScanSettings.Builder();
                Log.e(tag,"builder =  " + builder);

                // getBluetoothLeScanner returns null while Bluetooth is off, and this check keeps
                // startScan from running on a null scanner.
                if(bluetoothAdapter.getBluetoothLeScanner() != null)
                {
                    // A null filter list reports every advertising device. Filtering happens
                    // later, in _addDevice, against allowedList.
                    bluetoothAdapter.getBluetoothLeScanner().startScan(null, builder.build(), callback);
                }
            }
            else
            {
                if(leScanListener == null)
                {
                    leScanListener = new LeScanListener(this);
                }
                bluetoothAdapter.startLeScan(leScanListener);
            }
            // Asks the base class to end this scan later. pairBLEwith passes 0 to the same call to
            // force the stop.
            this.stopScanning(30000);
        }
    }

    /**
     * Depends on prepareAdapter having set bluetoothAdapter. It returns true only when the adapter
     * exists and is enabled.
     */
    public boolean checkBluetoothEnable()
    {
        if(bluetoothAdapter == null)
        {
            return false;
        }
        if(bluetoothAdapter.isEnabled() == false)
        {
            return false;
        }
        return true;
    }
    //--------------------------------------------------------------------------------//
    public boolean isPairedDeviceWith(BLEdevice device)
    {
        if(prepareAdapter() == false)
        {
            return false;
        }
        if(checkBluetoothEnable() == false)
        {
            return false;
        }

        // getRemoteDevice throws IllegalArgumentException when device.address is not a valid
        // Bluetooth address.
        BluetoothDevice paireddevice = bluetoothAdapter.getRemoteDevice(device.address);
        if (paireddevice.getBondState() == BluetoothDevice.BOND_BONDED)
        {
            return true;
        }
        return false;
    }
    //--------------------------------------------------------------------------------//
    public BLEdevice getCurrentPairedBluetoothDevice()
    {
        if(prepareAdapter() == false)
        {
            return null;
        }
        if(checkBluetoothEnable() == false)
        {
            return null;
        }

        return loadCurrentDevice();
    }
    //--------------------------------------------------------------------------------//
    public void getSupportBluetoothLEs(OnBaseBus listener)
    {
        // The listener is set before onInit and startScanning so that the first scan results
        // already reach it.
        setOnBaseBus(listener);
        onInit();
        startScanning();
    }
    //--------------------------------------------------------------------------------//
    public void _addDevice(BluetoothDevice device, int rssi, byte[] scanRecord)
    {
        if(foundDevices.contains(device) != true)
        {
            foundDevices.add(device);
            // handle the new discovered device _process
            Log.e(tag,"scanRecord = " + ByteUtils.toHex(scanRecord));
            Log.e(tag,"getAddress = " + device.getAddress());

            rssiValues.add(rssi);
            scanRecords.add(scanRecord);

            // allowedList is a field initializer, so it is already filled before any constructor
            // body runs.
            if(allowedList.contains(device.getAddress()))
            {
                BLEdevice newDevice = new BLEdevice();
                newDevice.loadFromDevice(device);
                newDevice.type = 2;
                newDevice.name = "ServiceBox_" + device.getAddress();

                Log.e(tag,"newDevice._tmpStr = " + tempString);
                Log.e(tag,"newDevice.name = " + newDevice.name);

                boolean bExist = false;
                // When Bluetooth is off this returns null, bExist stays false and the device is
                // reported anyway.
                ArrayList paired = _loadBluetoothDevices();
                if(paired != null)
                {
                    for(int i = 0;i < paired.size();i++)
                    {
                        BLEdevice dev = (BLEdevice) paired.get(i);
                        if(dev.address.equals(newDevice.address))
                        {
                            bExist = true;
                        }
                    }
                }
                if(bExist == false)
                {
                    notifyLeDevice(newDevice);
                }
            }
        }
    }
    //--------------------------------------------------------------------------------//
    final void resetState()
    {
        writeCount = 0;
        readIndex = 0;
        readBuffer = new byte[512];
        response = null;
        sessionLength = 0;
		
		// Only signals a running watchdog to leave its loop. waitThread itself stays set until
		// endCardRead clears it.
		if(waitThread != null)
		{
			waiting = false;
		}
    }
    //--------------------------------------------------------------------------------//
    // ends a card read: stops the watchdog loop and wakes the thread waiting for a reply
    static void endCardRead(BLE_Bus bus, boolean success)
    {
        // Holding the monitor is required for notify. It wakes one waiter, and a thread blocked in
        // transApdu then finds response cleared by resetState and returns -1.
        synchronized (bus)
        {
            bus.waiting = false;
            bus.atrPending = false;
            bus.waitThread = null;
            bus.resetState();
            bus.notify();
        }
    }

    // ends the transfer when the box reports that the card is gone
    void finishTransfer(boolean success)
    {
        endCardRead(this, success);
    }
    //--------------------------------------------------------------------------------//
    // reads the device name characteristic of the generic access service
    void findMldpGattServiceForName(List services)
    {
        Log.e(tag, "findMldpGattServiceForName always: " + services);
        if(services == null)
        {
            Log.e(tag, "findMldpGattServiceForName found no Services");
            return;
        }
        // This pass only reads the name, yet it clears dataCharacteristic, so transApdu refuses to
        // write until findMldpGattService runs again.
        dataCharacteristic = null;
        for(BluetoothGattService service : (List<BluetoothGattService>) services)
        {
            String uuid = service.getUuid().toString();
            Log.e(tag, "uuid = " + uuid);
            if(uuid.equals("00001800-0000-1000-8000-00805f9b34fb"))
            {
                for(BluetoothGattCharacteristic characteristic : service.getCharacteristics())
                {
                    String charUuid = characteristic.getUuid().toString();
                    Log.e(tag, "uuid_gattCharacteristic = " + charUuid);
                    if(charUuid.equals("00002a00-0000-1000-8000-00805f9b34fb"))
                    {
                        // The value read here arrives asynchronously in the GATT read callback,
                        // not as a return value.
                        gatt.readCharacteristic(characteristic);
                    }
                }
            }
        }
    }
    //--------------------------------------------------------------------------------//
    // collects received chunks until a frame of header (02 00 length), payload and one trailing byte is complete
    byte[] appendReadData(byte[] data, int length)
    {
        Log.e(tag, ">>>>>>>>>> bytes = " + data.length);
        Log.e(tag, "----------> readDataIndex  = " + readIndex);
        if(readBuffer != null)
        {
            // A bad length returns the previous response unchanged and stores nothing.
            if(data == null || length < 0 || length > data.length || length > readBuffer.length)
            {
                return response;
            }
            // A chunk that would run past the buffer end is written from index 0 again instead of
            // overflowing.
            if(readIndex + length > readBuffer.length)
            {
                readIndex = 0;
            }
            System.arraycopy(data, 0, readBuffer, readIndex, length);
            Log.e(tag, ">>>>>>>>>> readDataSum ** = " + readBuffer.length + " bytes");
            readIndex += length;
            if(readIndex >= 3)
            {
                // The header is parsed only while sessionLength is 0. A frame 02 00 00 followed by
                // one byte therefore completes at readIndex 4 with an empty response.
                if(readBuffer[0] == 2 && readBuffer[1] == 0 && sessionLength == 0)
                {
                    sessionLength = readBuffer[2] & 0xff;
                }
            }
            Log.e(tag, "VVVVVVVV readDataIndex  = " + readIndex);
            Log.e(tag, "VVVVVVVV _SESSION_LEN  = " + sessionLength);
            // Completion needs an exact byte count. If a chunk carries readIndex past that count,
            // no response is formed, and the index keeps growing until the 508 limit resets it.
            if(readIndex == sessionLength + 3 + 1)
            {
                response = new byte[sessionLength];
                System.arraycopy(readBuffer, 3, response, 0, response.length);
                String result = ByteUtils.decodeString(response, BaseDevice.US_ASCII_CHARSET);
                Log.e(tag, ">>>>>>>>>> parsing result length = " + result.length());
            }
            else if(readIndex >= 508)
            {
                readIndex = 0;
            }
        }
        // Returns null until a frame completes and then the same array until resetState runs.
        // Completing a frame only sets response, so waking a thread blocked in transApdu needs a
        // separate notify on this object.
        return response;
    }
    //--------------------------------------------------------------------------------//
    void findMldpGattService(List services)
    {
        Log.e(tag, "findMldpGattService always: " + services);
        if(services == null)
        {
            Log.e(tag, "findMldpGattService found no Services");
            return;
        }
        dataCharacteristic = null;
        for(BluetoothGattService service : (List<BluetoothGattService>) services)
        {
            // Only the service with this UUID is inspected, and the break after the inner loop
            // ignores any later copy of it.
            if(!service.getUuid().toString().equals("00035b03-58e6-07dd-021a-08123a000300"))
            {
                continue;
            }
            for(BluetoothGattCharacteristic characteristic : service.getCharacteristics())
            {
                String uuid = characteristic.getUuid().toString();
                if(uuid.equals("00035b03-58e6-07dd-021a-08123a000301"))
                {
                    dataCharacteristic = characteristic;
                    Log.e(tag, "Found MLDP data characteristics = " + dataCharacteristic.toString());
                }
                else if(uuid.equals("00035b03-58e6-07dd-021a-08123a0003ff"))
                {
                    controlCharacteristic = characteristic;
                    Log.e(tag, "Found MLDP control characteristics = " + controlCharacteristic.toString());
                }
                // These property checks run on every characteristic of the service, not only on
                // the two recorded above.
                int properties = characteristic.getProperties();
                if((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0)
                {
                    // setCharacteristicNotification only enables local delivery. Writing the
                    // standard client configuration descriptor (0x2902) is what asks the
                    // peripheral to send notifications.
                    gatt.setCharacteristicNotification(characteristic, true);
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
                if((properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0)
                {
                    gatt.setCharacteristicNotification(characteristic, true);
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    gatt.writeDescriptor(descriptor);
                }
                if((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0)
                {
                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                }
                // When both write flags are present, no-response wins because it is set last.
                if((properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0)
                {
                    characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                }
            }
            break;
        }
        // Code 444 with a failure report means connect's caller learns that the service is
        // missing. Code 241 marks success.
        if(dataCharacteristic == null)
        {
            Log.e(tag, "findMldpGattService found no MLDP service");
            setCode(444);
            notifyFailed(getCode(), getStatus());
        }
        else
        {
            setCode(241);
        }
        // release the thread waiting in connect()
        synchronized (this)
        {
            // Runs on both paths, so connect returns even when the service is missing. notifyAll
            // wakes every thread waiting on this monitor, including one in transApdu.
            this.notifyAll();
        }
    }
    //--------------------------------------------------------------------------------//
    @Override
    protected final void clearStopScanTimer()
    {

        super.clearStopScanTimer();
        Log.e(tag,"stopScanning");
        // Stops the scan with the same callback object it was started with, and then reports
        // notifySuccess(0, null) whenever an adapter exists.
        if (bluetoothAdapter != null)
        {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                if(bluetoothAdapter.getBluetoothLeScanner() != null)
                {
                    bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                }
            }
            else
            {
                bluetoothAdapter.stopLeScan(leScanListener);
            }
            notifySuccess(0, null);
        }
    }
    //--------------------------------------------------------------------------------//
    public static BLE_Bus getInstance(Context context)
    {
        // Only the first caller's context is kept. Contexts passed on later calls are ignored.
        if(instance == null)
        {
           instance = new BLE_Bus(context);
            instance.onInit();
        }
        return instance;
    }

    //--------------------------------------------------------------------------------//
    @Override
    public void start() {

    }
    @Override
    public void stop() {

    }
    @Override
    public void onResume()
    {
        super.onResume();
    }

    //--------------------------------------------------------------------------------//
    @Override
    public boolean isConnected()
    {
        // Only states 0 and 2 count as disconnected. Any other value, including the 1 set by
        // connect, returns true.
        if((state == 2) || (state == 0)) {
            return false;
        }
        return true;
    }

    /**
     * Only these addresses pass the filter in _addDevice.
     */
    private String [] allowedAddresses = {"00:1E:C0:29:2B:0F","00:1E:C0:29:2B:04"};
    /**
     * Copied into a list so that _addDevice can use contains.
     */
    private ArrayList allowedList = new ArrayList<>(Arrays.asList(allowedAddresses));

    //--------------------------------------------------------------------------------//
    @Override
    public void connect()
    {
        Log.e(tag, "___________________________________________________ 11111");
        boolean bVal = false;
        if(prepareAdapter() == false)
        {
            notifyFailed(getCode(), getStatus());
            Log.e(tag, "___________________________________________________ 6666");
        }
        else
        {
            Log.e(tag, "___________________________________________________ 2222");
            notifyStatus(BaseDevice.DeviceStatus.DV_CLIENT_OK, "");
            BLEdevice target;
            // A device chosen through connectWith wins. Otherwise the stored current device is
            // used.
            if(selectedDevice != null)
            {
                target = selectedDevice;
            }
            else
            {
                target =loadCurrentDevice();
            }
            boolean addressReady = true;
            if(target != null)
            {
                Log.e(tag, "loadMac.address = " + target.address);
                macAddress = target.address;

                if (bluetoothAdapter == null || macAddress == null)
                {
                    Log.e(tag, "BluetoothAdapter not initialized or unspecified address.");
                    addressReady = false;
                }
            }
            else
            {
                state = 3;
                setCode(444);
            }

            BluetoothDevice device = null;
            if(addressReady)
            {
                // Previously connected device.  Try to reconnect.
                if(macAddress != null && (remoteDevice == null || !macAddress.equals(remoteDevice.getAddress())))
                {
                    remoteDevice = bluetoothAdapter.getRemoteDevice(macAddress);
                }
                if (remoteDevice != null)
                {
                    // Classic-only devices get no GATT connection, so device stays null
                    // below.
                    if (remoteDevice.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC)
                    {
                        // connect directly, autoConnect is false
                        GattCallback callback = new GattCallback(this);
                        // Closing the previous client before connectGatt keeps at most one client
                        // open.
                        if(gatt != null)
                        {
                            gatt.close();
                        }
                        gatt = remoteDevice.connectGatt(context, false, callback);
                        if(gatt == null)
                        {
                            setCode(464);
                            notifyFailed(getCode(), getStatus());
                        }
                        else
                        {
                            setCode(261);
                            // The result of gatt.connect() alone decides whether the wait below
                            // happens.
                            bVal = gatt.connect();
                            if(bVal)
                            {
                                setCode(242);
                                notifyStatus(BaseDevice.DeviceStatus.DV_PAIRED, getStatus());
                            }
                            else
                            {
                                setCode(442);
                                notifyFailed(getCode(), getStatus());
                            }
                        }
                    }
                }
                // device is set only when the GATT connect above succeeded, so state 1 and the
                // wait follow.
                if(bVal)
                {
                    device = remoteDevice;
                }
            }
            if (device != null)
            {
                Log.e(tag, "___________________________________________________ 3333");
                state = 1;
                Log.e(tag, "BUS_STATE_CONNECT");
                setCode(241);

                synchronized (this)
                {
                    try
                    {
                        // There is no timeout here. It returns only on notify or interrupt.
                        this.wait();
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                notifySuccess(200, null);
            }
            else
            {
                Log.e(tag, "___________________________________________________ 4444");
                // State 2 is one that isConnected reports as disconnected.
                state = 2;
                Log.e(tag, "USB_STATE_NOT_CONNECT");
                setCode(444);
                notifyFailed(getCode(), getStatus());
            }
            Log.e(tag, "___________________________________________________ 5555");
        }
        Log.e(tag, "___________________________________________________ 7777");
    }
    //--------------------------------------------------------------------------------//
    @Override
    public void connectWith(BLEdevice device)
    {
        // selectedDevice stays set afterwards, so later plain connect calls keep using this
        // device.
        selectedDevice = device;
        connect();
    }
    //--------------------------------------------------------------------------------//
    public void disconnectGATT()
    {
        // Closes without calling disconnect first. The gatt field keeps the closed object, and
        // connect closes it again before reconnecting.
        if(gatt != null)
        {
            gatt.close();
        }
    }

    //--------------------------------------------------------------------------------//
    @Override
    public void disconnect()
    {
        synchronized (this)
        {
            // Runs under the monitor like the other state changes. Nulling readBuffer after
            // resetState makes appendReadData drop incoming chunks until resetState allocates a
            // new buffer, and the GATT client stays open.
            resetState();
            readBuffer = null;

            // Always kill listener. No more callbacks
            primaryListener = null;

            if(android.os.Build.MANUFACTURER.equals("motorola"))
            {
            }
            else if(android.os.Build.MANUFACTURER.equals("Skyworth"))
			{
			}
        }
    }

    //--------------------------------------------------------------------------------//
    @Override
    public int transApdu(int nChannel, byte[] pbyDataIn, int[] plDataOut, byte[] pbyDataOut)
    {
        // The missing characteristic is reported here. The state check below then returns -1 with
        // code 442.
        if(dataCharacteristic == null)
        {
            Log.e(tag, "#mDataMDLP = null");
            setCode(444);
            notifyFailed(getCode(), getStatus());
        }

        if(dataCharacteristic != null && state == 1)
        {
            boolean bStatus;
            String strIn = ByteUtils.decodeString(pbyDataIn, BaseDevice.US_ASCII_CHARSET);
            String strInHex = ByteUtils.toHex(pbyDataIn);
            Handler handler;
            Runnable runnable;

			// Requests are matched by the hex form of their bytes. 2F415452 schedules
			// CardNotPresentTask and 2F5354415254 schedules another task, both after 5000 on the
			// main looper. Three other requests get no timer, and every remaining request starts a
			// watchdog when atrPending is set and none exists.
			if(strInHex.equals("2F415452"))
			{
				handler = new Handler(Looper.getMainLooper());
				runnable = new CardNotPresentTask(this);
				handler.postDelayed(runnable, 5000);
			}
			else if(strInHex.equals("2F5354415254"))
			{
				handler = new Handler(Looper.getMainLooper());
				runnable = new MotorolaCheckTask(this);
				handler.postDelayed(runnable, 5000);
			}
			else if (strInHex.equals("2F42435343") || strInHex.equals("2F52464944") || strInHex.equals("2F534D4352"))
			{
			}
			else 
			{
				// Trace: once a 2F415452 request has had a reply, atrPending is true, so the next
				// ordinary request starts a TimeoutWatchdog. endCardRead later clears both
				// waitThread and atrPending.
				if(waitThread == null && atrPending)
				{
					waitThread = new TimeoutWatchdog(this);
					waitThread.start();
				}
			}
			// Clears any leftover reply before writing, so the reply to this request is rebuilt
			// from index 0.
			resetState();

            Log.e(tag, "#request = " + strIn);
            dataCharacteristic.setValue(pbyDataIn);
            if (bluetoothAdapter == null || gatt == null)
            {
                Log.e(tag, "BluetoothAdapter not initialized");
                bStatus = false;
            }
            else
            {
                final int charaProp = dataCharacteristic.getProperties();

                // Writes only when the characteristic allows at least one write type. Otherwise
                // bStatus is false and the method returns -1.
                if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0 ||
                    (charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0 )
                {
                    if (gatt.writeCharacteristic(dataCharacteristic))
                    {
                        Log.e(tag, "writeCharacteristic successful");
                        bStatus = true;
                    }
                    else
                    {
                        Log.e(tag, "writeCharacteristic failed");
                        bStatus = false;
                    }
                }
                else
                {
                    bStatus = false;
                }
            }
            if(bStatus)
            {
                // The "/OFF" request returns 0 without waiting for a reply, and plDataOut is left
                // untouched.
                if (strIn.equals("/OFF"))
                {
                    Log.e(tag, "#request is /OFF");
                    return(0);
                }
                // unlock buffer when GATT reply response
                else
                {
                    Log.e(tag, "#request is locked");
                    // Unless a reply is already complete, blocks on this object's monitor until
                    // another thread calls notify on it. An interrupt returns -1.
                    synchronized (this)
                    {
                        try
                        {
                            if(response == null)
                            {
                                this.wait();
                            }
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                            return -1;
                        }
                    }
                    // A wake-up that leaves no reply, for example after endCardRead has reset the
                    // state, ends in -1.
                    if(response == null)
                    {
                        return -1;
                    }
                    // A reply larger than the caller's buffer clears the state and returns -1
                    // without setting plDataOut.
                    if(pbyDataOut == null || response.length > pbyDataOut.length)
                    {
                        resetState();
                        return -1;
                    }

					// These flags are set only after a reply has arrived, so a failed request
					// leaves them as they were.
					if(strInHex.equals("2F415452"))
					{
						atrPending = true;
					}
					else if(strInHex.equals("2F5354415254"))
					{
						startPending = true;
					}
					
                    Log.e(tag, "#request is released");
                    // copy response data to pbyDataOut
                    plDataOut[0] = response.length;

                    Log.e(tag, "#request is " + response.length + " bytes");
                    // Only response.length bytes are copied, but strOut below decodes the whole
                    // pbyDataOut, including any bytes past that length.
                    System.arraycopy(response, 0, pbyDataOut, 0, response.length);
                    Log.e(tag, "#response is " + pbyDataOut.length + " bytes");

                    String strOut = ByteUtils.decodeString(pbyDataOut, BaseDevice.US_ASCII_CHARSET);

                    // Cleared after copying so the next call starts from an empty buffer.
                    resetState();

                    // The reply data and its length are already copied out before this check, even
                    // when it returns -1 for a reply equal to removeCommand.
                    if (strOut.equals(Commands.getInstance().removeCommand))
                    {
                        return(-1);
                    }
                    else
                    {
                        return(0);
                    }
                }
            }
            else
            {
                return -1;
            }
        }
        else
        {
            setCode(442);
            return -1;
        }
    }

    //--------------------------------------------------------------------------------//
    public void onDestroy()
    {
        // Disconnects and then closes the client, but the gatt field keeps the closed object.
        if (gatt != null)
        {
            gatt.disconnect();
            gatt.close();
        }
    }
    //--------------------------------------------------------------------------------//
    public List getBondedBluetoothDevice()
    {
        // Needs bluetoothManager, which prepareAdapter sets. It returns the devices that the
        // manager reports as connected on the GATT profile.
        Log.e(tag,"getConnectionState = " + bluetoothManager.getConnectionState(remoteDevice, BluetoothProfile.GATT));

        return bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
    }
    //--------------------------------------------------------------------------------//
    public String isPairWithModule()
    {
        // Returns the stored current address, or the previous macAddress when nothing is stored,
        // and null when neither exists.
        BLEdevice current = loadCurrentDevice();
        if(current != null)
        {
            macAddress = current.address;
        }

        return macAddress;
    }


    //--------------------------------------------------------------------------------//
    private BLEdevice loadCurrentDevice()
    {
        BLEdevice bleDevice = null;

        // The "current" key holds one device as JSON, written by pairBLEwith and removed by
        // _deleteMac.
        SharedPreferences preferences = context.getSharedPreferences("EQUIPMENT_BOX",Context.MODE_PRIVATE);
        String strCurrent = preferences.getString("current", null);
        Log.e(tag,"strCurrent = " + strCurrent);

        if(strCurrent != null)
        {
            bleDevice = new BLEdevice();
            try
            {
                // If the JSON cannot be parsed, the exception is caught and a BLEdevice that was
                // never filled is returned, not null.
                JSONObject jObj = new JSONObject(strCurrent);
                Log.e(tag,"jObj = " + jObj.toString());
                bleDevice.loadFromJson(jObj);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return bleDevice;
    }
    //--------------------------------------------------------------------------------//
    public boolean pairBLEwith(BLEdevice device)
    {
        // force stop scanning
        stopScanning(0);

        // paring with new device
        boolean eq = false;

        ArrayList loadList = _loadBluetoothDevices();
        if(loadList != null)
        {
            for (int i = 0; i < loadList.size(); i++)
            {
                BLEdevice dv = (BLEdevice) loadList.get(i);
                if (dv.address.equals(device.address))
                {
                    eq = true;
                    break;
                }
            }
        }

        // Code 221 means the address is already in the saved list, and 241 means it is new.
        if(eq == true)
        {
            Log.w(tag, "Device is same");
            setCode(221);
            // Clearing the cache makes the next connect fetch the remote device again by address.
            remoteDevice = null;
        }
        else
        {
            setCode(241);
        }

        if(device != null)
        {
            SharedPreferences preferences = context.getSharedPreferences("EQUIPMENT_BOX",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();

            JSONObject jObj = device.toJson();
            Log.e(tag,"bDevice = " + jObj.toString());
            editor.putString("current", jObj.toString());
            editor.apply();


            ArrayList paired = _loadBluetoothDevices();
            boolean bExist = false;
            if(paired != null)
            {
                for(int i = 0;i < paired.size();i++)
                {
                    BLEdevice dev = (BLEdevice) paired.get(i);
                    if(dev.address.equals(device.address))
                    {
                        bExist = true;
                    }
                }
            }
            else if(preferences.getString("BLE", null) == null)
            {
                paired = new ArrayList();
            }

            if(bExist == false && paired != null)
            {
                paired.add(device);

                saveDeviceList(paired);
            }
        }
        // This success report is sent on every path, and the method always returns true.
        notifySecondarySuccess(221, null);

        return true;
    }
    //--------------------------------------------------------------------------------//
	private void saveDeviceList(ArrayList paired)
	{
		SharedPreferences preferences = context.getSharedPreferences("EQUIPMENT_BOX",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        JSONArray jArray = new JSONArray();

        for(int i = 0;i < paired.size();i++)
        {
            BLEdevice dev = (BLEdevice) paired.get(i);

            JSONObject jObj = new JSONObject();
            try
            {
                jObj.put("name", dev.name);
                jObj.put("address", dev.address);
                jObj.put("type", dev.type);

                jArray.put(jObj);

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
        Log.e(tag,"BLE = " + jArray.toString());
        editor.putString("BLE", jArray.toString());
        editor.apply();
	}
    //--------------------------------------------------------------------------------//
    public void tellBoardToStart()
    {
    }
    //--------------------------------------------------------------------------------//
    public boolean unpairCurrentBLE()
    {
        // When no current device is stored, the null device reaches unpairWithBluetooth.
        return unpairWithBluetooth(loadCurrentDevice());
    }

    public void _removeFromList(BLEdevice device)
    {
    }

    public void _deleteMac()
    {
        // Removes only the "current" key and leaves the saved "BLE" list alone.
        SharedPreferences preferences = context.getSharedPreferences("EQUIPMENT_BOX",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.remove("current");
        editor.apply();
    }

    public ArrayList _loadBluetoothDevices()
    {
        // Returns null when the adapter is missing or off, or when nothing is stored. A parse
        // error part-way through returns the entries read up to that point.
        if(prepareAdapter() == false)
        {
            return null;
        }
        if(checkBluetoothEnable() == false)
        {
            return null;
        }

        ArrayList loadDevices = null;

        SharedPreferences preferences = context.getSharedPreferences("EQUIPMENT_BOX",Context.MODE_PRIVATE);
        String strPairedList = preferences.getString("BLE", null);

        if(strPairedList != null)
        {
            loadDevices = new ArrayList();

            Log.e(tag,"strBleList = " + strPairedList);

            try
            {
                JSONArray jArray = new JSONArray(strPairedList);

                for(int i = 0;i < jArray.length();i++)
                {   JSONObject jObj = jArray.getJSONObject(i);

                    BLEdevice bleDevice = new BLEdevice();
                    bleDevice.loadFromJson(jObj);

                    loadDevices.add(bleDevice);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return loadDevices;
    }



    //==================================================
    //  CALLBACK MANAGEMENT
    //==================================================
    public void set_handler(Handler handler)
    {
        callbackHandler = handler;
    }

    public boolean unpairWithBluetooth(BLEdevice device, OnEquipment callback)
    {
        // The listener is set before the call so that the 243 and 443 results reach it.
        tertiaryListener = callback;
        return unpairWithBluetooth(device);
    }
    //--------------------------------------------------------------------------------//
    public boolean unpairWithBluetooth(BLEdevice device)
    {
        ArrayList savedList = _loadBluetoothDevices();
        BLEdevice current = getCurrentPairedBluetoothDevice();
        if(savedList != null)
        {
            try
            {
                // Removes only the first saved entry with a matching address. The break right
                // after remove keeps the for-each from going on over a modified list.
                for (BLEdevice checkDevice : (ArrayList<BLEdevice>)savedList)
                {
                    if (checkDevice.address.equals(device.address) == true)
                    {
                        savedList.remove(checkDevice);
                        break;
                    }
                }
                // The list is rewritten and 243 is reported even when no entry matched.
                saveDeviceList(savedList);

                if(current != null)
                {
                    // The current device is cleared only when it is the one being removed.
                    if(device.address.equals(current.address))
                    {
                        _deleteMac();
                    }
                }
                notifyTertiarySuccess(243, null);
                return true;
            }
            catch (Exception e)
            {
                Log.e(tag,e.getMessage());
                notifyTertiaryFailed(443, "");
                return false;
            }
        }
        else
        {
            notifyTertiaryFailed(443, "");
            return false;
        }
    }

    public boolean pairBLEwith(BLEdevice device, OnEquipment callback)
    {
        // The listener is set first so that the 221 success report from pairBLEwith reaches it.
        secondaryListener = callback;
        return pairBLEwith(device);
    }
    
	//==================================================
    //  ENUMURATION
    //==================================================
    public enum UsePurpose
    {
        NONE,
        READ_NAME_BLE,
        TRANFER
    }

    public String [] getBLElist()
    {
        return null;
    }
	
}
