/*
 * Runs card, barcode and tag reads and manages the pairing and scanning that prepare readers for
 * them. readWithDevice starts a ReadThread, which runs _readWithDevice. That method claims the
 * busy flag, falls back to the saved BLE device when none is given, and opens a UsbBus, BLE_Bus or
 * BluetoothConnection with one of this package's bus listeners. On a 200 result those listeners
 * build a reader session; for USB and BLE, the session's listener then calls overideDeviceHere.
 * Failures end in deviceDone, and every result is posted to equipmentListener on the main thread.
 */
package com.lanrevia.elnetor.Equipment;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lanrevia.elnetor.Connection.BLE_Bus;
import com.lanrevia.elnetor.Connection.BLEdevice;
import com.lanrevia.elnetor.Connection.BluetoothConnection;
import com.lanrevia.elnetor.Connection.OnBaseBus;
import com.lanrevia.elnetor.Connection.UsbBus;
import com.lanrevia.elnetor.cardreader.BleCardReader;
import com.lanrevia.elnetor.cardreader.CardReader2;
import com.lanrevia.elnetor.cardreader.FeitianCardReader;
import com.lanrevia.elnetor.devices.BaseDevice;
import com.lanrevia.elnetor.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Shared read flow for every reader. It picks a given or saved device, connects over USB, BLE or
 * Bluetooth Classic, then hands the connected reader to overideDeviceHere. Only one read runs at a
 * time; the static readBusy flag guards this.
 */
public class BaseEquipment implements IEquipment {
    /**
     * Static, so all instances and subclasses share it. Each subclass constructor writes its own
     * type here, so the reader constructed last decides the value, and forceDeviceDone sets it
     * back to NONE. BleBusListener passes it into each BleCardReader.
     */
    protected static    DeviceType          deviceType          = DeviceType.NONE;
    /**
     * Type of the current read. It is set when a read starts and reset only by forceDeviceDone.
     */
    private static      DeviceType          activeType          = DeviceType.NONE;
    /**
     * Set under the class lock in _readWithDevice and cleared only by forceDeviceDone.
     * forceDeviceDone clears it without the lock, and volatile makes that clear visible to the
     * next check. It stays true through a USB or BLE connect until a listener reaches deviceDone.
     */
    private static volatile boolean         readBusy            = false;
    protected           Context             context;

    /**
     * Handed to every reader session as its card signal listener when a bus connects.
     */
    protected           OnCardSignal        cardListener;
    /**
     * Target of notifyFailed, notifySuccess and notifyStatus; getSupportUsbDevices also replaces
     * it.
     */
    protected           OnEquipment         equipmentListener;
    protected           OnBaseBus           busListener;

    /**
     * Static session shared by the USB and Classic paths: the USB path reuses an existing one,
     * while the Classic path replaces it on every connect.
     */
    protected static    FeitianCardReader   deviceSession       ;
    /**
     * Set by BleBusListener on each successful BLE connect; powerOff reads it.
     */
    protected           BleCardReader       peripheral          ;


    private String logTag = getClass().getSimpleName();
    private static BaseEquipment instance;

    /**
     * Lazily creates one plain BaseEquipment on the first call; later calls ignore their context.
     * Each subclass keeps its own static instance, so this never returns a subclass.
     */
    public static BaseEquipment getInstance(Context context) {

        if (instance==null){
            instance = new BaseEquipment(context);
        }

        return instance;
    }



    public BaseEquipment(Context context) {
        this.context = context;
    }
    /**
     * Returns at once; the outcome reaches the listeners later. A null object means the saved BLE
     * device is used.
     */
    public BaseEquipment readWithDevice(final Object object){
        Thread thread = new ReadThread(this, object);
        thread.start();
        return this;
    }
    public void _readWithDevice(Object object) {

        Log.e("readWithDevice", "_deviceType = " + deviceType);
        Log.e("readWithDevice", "_deviceTypeOLD = " + activeType);

        // The class-level lock makes check-and-set atomic across all instances and subclasses. A
        // second read while one is active gets 1004 and returns without calling deviceDone, so the
        // running read keeps the flag.
        synchronized (BaseEquipment.class) {
            if (readBusy){
                notifyFailed(1004, "DV_EXP_BUSY");
                return;
            }
            readBusy = true;
            // Records which type started this read.
            activeType = deviceType;
        }

        {
            Object device = object;
            Log.e("readWithDevice", "////device assign from out side = "+device);
            if (object == null) {
                {
                    // Only the BLE_Bus saved device is consulted, so a null argument can never
                    // select the USB branch.
                    device = hasPairedDevice();
                }
                Log.e("readWithDevice", "////device assign from save = "+device);

                // No saved device: report 404 and release the busy flag right away.
                if (device == null) {
                    notifyFailed(404, "USB_EXP_NOT_FOUND");
                    deviceDone();
                    return;
                }
            }

            // USB

            if (device instanceof UsbDevice) {

                // The UsbDevice only selects this branch; it is not passed to the new UsbBus,
                // which finds its device itself through connect().
                UsbBus usbBus = new UsbBus(context);
                usbBus.setOnBaseBus(new UsbConnectListener(this, usbBus));
                usbBus.connect();
                // Returns with readBusy still set; UsbConnectListener or SessionListener later
                // calls deviceDone.
                return;
            }

            // Bluetooth

            if (device instanceof BLEdevice) {
                BLEdevice device2 = ((BLEdevice) device);

                // types 0 and 2 go over BLE, type 1 over Bluetooth Classic
                if (device2.type == 0 || device2.type == 2) {

                    BLE_Bus ble_bus = new BLE_Bus(context);
                    // This per-read BLE_Bus uses TRANFER; scanning uses READ_NAME_BLE on the
                    // BLE_Bus singleton instead.
                    ble_bus.usePurpose = BLE_Bus.UsePurpose.TRANFER;
                    ble_bus.setOnBaseBus(new BleBusListener(this, ble_bus));
                    ble_bus.connectWith(device2);
                    return;

                } else if (device2.type == 1) {

                    BluetoothConnection btConnection = new BluetoothConnection(context);
                    btConnection.setOnBaseBus(new ClassicBusListener(this, btConnection));

                    btConnection.connectWith(device2);
                    return;
                }
            }

            // Reached for any object that is neither a UsbDevice nor a BLEdevice, or for a
            // BLEdevice whose type is not 0, 1 or 2, for example 3. The read ends with no callback
            // to the listener.
            deviceDone();
        }
    }
    public BaseEquipment setOnEquipment(OnEquipment equipmentListener) {
        this.equipmentListener = equipmentListener;
        return this;
    }

    /**
     * Called from ReadThread or bus threads; posting to the main Looper delivers onFailed on the
     * UI thread. Nothing is posted if the listener is null or ByteUtils.findMethod returns null
     * for that signature.
     */
    protected final void notifyFailed(final int errorCode, final String errorMessage) {

        if (equipmentListener != null) {
            if (ByteUtils.findMethod(equipmentListener, "onFailed", Integer.TYPE, String.class) != null) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        equipmentListener.onFailed(errorCode, errorMessage);
                    }
                });

            }
        }
    }

    /**
     * Same delivery rules as notifyFailed, for onSuccess.
     */
    protected final void notifySuccess(final int resultCode, final JSONObject resultData) {

        if (equipmentListener != null) {
            if (ByteUtils.findMethod(equipmentListener, "onSuccess", Integer.TYPE, JSONObject.class) != null) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        equipmentListener.onSuccess(resultCode, resultData);
                    }
                });


            }
        }
    }

    /**
     * Same delivery rules as notifyFailed, for onStatus.
     */
    protected final void notifyStatus(final BaseDevice.DeviceStatus status, final String message) {

        if (equipmentListener != null) {
            if (ByteUtils.findMethod(equipmentListener, "onStatus", BaseDevice.DeviceStatus.class, String.class) != null) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        equipmentListener.onStatus(status, message);
                    }
                });

            }
        }
    }
    /**
     * Static, so it clears the shared state no matter which instance or read called it. It also
     * resets deviceType, which only a subclass constructor sets again.
     */
    public static void forceDeviceDone(){
        Log.e("forceDeviceDone", "lm.disconnect();");
        deviceType = DeviceType.NONE;
        activeType = DeviceType.NONE;
        readBusy = false;
        forceGattClose();
    }
    public static void forceGattClose(){
        Log.e("forceGattClose", "lm.disconnect();");
    }
    /**
     * Both branches call forceDeviceDone, so the effect is the same for every deviceType.
     */
    public void deviceDone() {
        if (deviceType == DeviceType.Card_Credit || deviceType == DeviceType.Card_ThaiID) {
                forceDeviceDone();
        } else {
            forceDeviceDone();
        }
    }

    /**
     * Hook that PeripheralListener (BLE) and SessionListener (USB) call with the connected reader,
     * on their callback thread. Subclasses build and start their device here.
     */
    public void overideDeviceHere(CardReader2 transceiver) {

    }

    public void setPeripheral(CardReader2 transceiver) {

    }

    //=============------------------------------------------- STOP
    public void stop(){

    }
    public void start(){

    }
    public void stopReadCard(){

    }
    public void stopReadRfid(){

    }
    public void stopReadBarcode(){

    }


    //=============------------------------------------------- USB MANAGE
    public ArrayList getSupportUsbDevices(OnEquipment listener) {
        // Replaces equipmentListener and points the UsbBus singleton at it. Returns null, not an
        // empty list, when no device is found; otherwise it returns a one-element list.
        equipmentListener = listener;

        ArrayList usbList = new ArrayList();
        UsbBus usbBus = UsbBus.getInstance(context);

        usbBus.setOnBaseBus(equipmentListener);
        Object obj = usbBus.findUsbDevice();

        if (obj == null) {
            return null;
        }

        usbList.add((UsbDevice)obj);

        return usbList;
    }

    public void setUnPairedUsb(){

    }

    public void setPairDeviceWith(UsbDevice usbDevice){
        // Asks for access through the UsbBus singleton, not through the per-read UsbBus that
        // _readWithDevice creates.
        UsbBus.getInstance(context).requestUsbPermission(usbDevice);
    }

    public UsbDevice getCurrentPairedUsbDevice(){
       // Uses the same lookup as getSupportUsbDevices.
       return UsbBus.getInstance(context).findUsbDevice();
    }


    //=============------------------------------------------- BLUETOOTH
    public ArrayList getSupportBluetoothClassics() {

        ArrayList list = BluetoothConnection.getInstance(context).scanDevices();
        Log.e(logTag, "getSupportBluetoothClassics = "+list.toString());

        return list;
    }

    public BaseEquipment setBusListener(OnBaseBus busListener){
        this.busListener = busListener;
        return this;
    }

    public BaseEquipment setCardListener(OnCardSignal cardListener){
        this.cardListener = cardListener;
        return this;
    }

    public void getSupportBluetoothClassics(OnBaseBus busListener) {

        this.busListener = busListener;

        // Starts Classic discovery; results go to busListener.
        BluetoothConnection.getInstance(context).start(this.busListener);
    }

    public void getSupportBluetoothLEs(final OnBaseBus busListener) {
        this.busListener = busListener;

        // Sets the purpose on the singleton before scanning; reads use their own BLE_Bus set to
        // TRANFER.
        BLE_Bus.getInstance(context).usePurpose = BLE_Bus.UsePurpose.READ_NAME_BLE;

        BLE_Bus.getInstance(context).getSupportBluetoothLEs(busListener);
    }

    public void stopScanBLE(){
        BLE_Bus.getInstance(context).stopScanning(0L);
    }

    public void stopScanBluetoothClassic(){
        BluetoothConnection.getInstance(context).stopScanning(0L);
    }

    public List getSupportPeripheral(Object object) {
        return null;
    }

    public boolean setPairDeviceWith(BLEdevice device, OnEquipment equipmentListener) {

        // Type 1 goes to BluetoothConnection; every other type goes to BLE_Bus, not only types 0
        // and 2. The same split applies to the overloads below.
        if (device.type==1) {
            return BluetoothConnection.getInstance(context).pair(device, equipmentListener);
        } else {
            return BLE_Bus.getInstance(context).pairBLEwith(device, equipmentListener);
        }
    }

    public boolean setPairDeviceWith(BLEdevice device){
        if (device.type==1) {
            return BluetoothConnection.getInstance(context).pairDevice(device);
        } else {
            return BLE_Bus.getInstance(context).pairBLEwith(device);
        }
    }

    public boolean isPairedDeviceWith(BLEdevice device){

        if (device.type==1) {
            return BluetoothConnection.getInstance(context).isBonded(device);
        } else {
            return BLE_Bus.getInstance(context).isPairedDeviceWith(device);
        }
    }

    public Set getBondedBluetoothClassics() {
        return null;
    }

    public ArrayList getPariedBluetoothLEs() {
        return BLE_Bus.getInstance(context)._loadBluetoothDevices();
    }

    public ArrayList getPariedBluetoothClassic(){
        return BluetoothConnection.getInstance(context).getPairedFtDevices();
    }

    public Object hasPairedDevice(){
        // Fallback source for _readWithDevice; a saved Classic device is not looked at here.
        return BLE_Bus.getInstance(context).getCurrentPairedBluetoothDevice();
    }
    /**
     * Returns true when there is no peripheral, or when its power status is 0, in which case all
     * read state is also cleared. Any other status returns false and changes nothing.
     */
    public boolean powerOff(){
        if(peripheral!=null){
            if(peripheral.getPowerStatus() == 0){
                forceDeviceDone();
                return true;
            }
            else return false;
        }else return true;
    }
    public boolean setUnPairedWithBluetooth(BLEdevice device, OnEquipment equipmentListener) {

        // A null device returns false before any bus is touched.
        if (device==null) { return false; }

        if (device.type==1)  { return BluetoothConnection.getInstance(context).unpair(device, equipmentListener); }
        else                 { return BLE_Bus.getInstance(context).unpairWithBluetooth(device, equipmentListener); }
    }

    public boolean setUnPairedWithBluetooth(BLEdevice device) {
        if (device==null)    { return false;}
        if (device.type==1)  { return BluetoothConnection.getInstance(context).removeBond(device); }
        else                 { return BLE_Bus.getInstance(context).unpairWithBluetooth(device); }
    }

    public void setUnPairedCurrentBluetoothLEs() {
        BLE_Bus.getInstance(context).unpairCurrentBLE();
    }

    public boolean setUnPairedCurrentBluetoothClassic() {
        return BluetoothConnection.getInstance(context).unpairSaved();
    }

    public BLEdevice getCurrentPairedBluetoothClassic() {
        return BluetoothConnection.getInstance(context).getSavedDevice();
    }

    public BLEdevice getCurrentPairedBluetoothLEs() {
        return BLE_Bus.getInstance(context).getCurrentPairedBluetoothDevice();
    }

    /**
     * The subclass constructors use Card_ThaiID, Card_Credit, BarCode and RFID.
     */
    public enum DeviceType {
        NONE,
        Card_ThaiID,
        Card_Credit,
        BarCode,
        RFID,
        GPS,
        MAGNETIC
    }



    /**
     * Build.MANUFACTURER "abc" with MODEL "abc tab 5" gives "Abc Tab 5". MODEL "Z1" gives "Abc
     * Z1", with the model left as it is. startsWith is case-sensitive, so "ABC" with "abc tab"
     * takes the second form.
     */
    public static String getDeviceName(){
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }
    /**
     * Uppercases the first letter at the start of the text and after each whitespace; other
     * letters are not lowercased. A non-letter does not use up the flag: "2nd gen" gives "2Nd
     * Gen". Null or empty input is returned unchanged.
     */
    private static String capitalizeWords(String phrase) {
        if (TextUtils.isEmpty(phrase)) {
            return phrase;
        }

        final char[] buffer = phrase.toCharArray();
        boolean capitalizeNext = true;
        StringBuilder strBuilder = new StringBuilder();

        for (char currentChar : buffer) {
            if (capitalizeNext && Character.isLetter(currentChar)) {
                strBuilder.append(Character.toUpperCase(currentChar));

                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(currentChar)) {
                capitalizeNext = true;
            }
            strBuilder.append(currentChar);
        }

        return strBuilder.toString();
    }

}
