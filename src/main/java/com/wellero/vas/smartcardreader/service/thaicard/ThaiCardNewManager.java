/*
 * Reads a Thai ID card through a reader attached by USB or through a paired Bluetooth device, and
 * passes the result to the TrueCardManager base through updateSuccess, updateFail and
 * updateStateChanged. readAll, readData or readImage first records the kind of read in type_read.
 * readThaiCard then picks the transport, USB first, and callLib starts a VASThaiIDCardReader that
 * is created once and reused, with this object registered as its equipment callback. The reader
 * reports back through onStatus, onSuccess and onFailed, and the last two detach the callbacks via
 * stopRead before reporting. The Bluetooth device is chosen from the paired BLE and classic lists
 * by matching an address saved in preferences.
 */
package com.wellero.vas.smartcardreader.service.thaicard;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanrevia.elnetor.Connection.BLEdevice;
import com.lanrevia.elnetor.Equipment.BaseEquipment;
import com.lanrevia.elnetor.Equipment.OnCardSignal;
import com.lanrevia.elnetor.Equipment.OnEquipment;
import com.lanrevia.elnetor.Equipment.VASThaiIDCardReader;
import com.lanrevia.elnetor.devices.BaseDevice;
import com.wellero.vas.smartcardreader.R;
import com.wellero.vas.smartcardreader.data.ReadCardKey;
import com.wellero.vas.smartcardreader.page.bluetoothsetting.BluetoothSettingContact;
import com.wellero.vas.smartcardreader.page.bluetoothsetting.BluetoothType;
import com.wellero.vas.smartcardreader.page.bluetoothsetting.injection.BluetoothViewModel;
import com.wellero.vas.smartcardreader.service.ServiceBoxErrorMessageMapper;
import com.wellero.vas.smartcardreader.service.ServiceBoxStatusMapper;
import com.wellero.vas.smartcardreader.service.TrueCardManager;
import com.wellero.vas.smartcardreader.utils.DeviceUtils;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.utils.StorageUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ThaiCardNewManager extends TrueCardManager  implements  OnEquipment  {

    /**
     * Codes for type_read that select text, photo or both. Any other value, including the initial
     * 0, falls through to a full read in doUSBRead and doBluetoothRead.
     */
    public static  int READALL=1;
    public static  int READDATA=2;
    public static  int READIMAGE=3;


    /**
     * Shared instance set by newInstance; getInstance returns null until newInstance has run once.
     */
    private static ThaiCardNewManager self;
    private VASThaiIDCardReader mVasThaiIDCardReader;
    /**
     * Only the first call creates the instance, and it stores the application context rather than
     * the one passed in. Later calls ignore their argument.
     */
    public static ThaiCardNewManager newInstance(Context context) {
        if (self == null) {
            self = new ThaiCardNewManager(context.getApplicationContext());
        }
        return self;
    }

    private final Context mContext;
    private ServiceBoxStatusMapper mServiceBoxStatusMapper;
    private ServiceBoxErrorMessageMapper mServiceBoxErrorMessageMapper;

    public static ThaiCardNewManager getInstance() {
        return self;
    }

    /**
     * The constructor is public, so an instance created directly is separate from the one
     * getInstance returns.
     */
    public ThaiCardNewManager(Context context) {
        mContext = context;
        mServiceBoxStatusMapper = new ServiceBoxStatusMapper();
        mServiceBoxErrorMessageMapper = new ServiceBoxErrorMessageMapper(mContext);
    }
    /**
     * Set when callLib starts a read and cleared by stopReadInternal.
     */
    private boolean mIsScanning;

    /**
     * Registers both callbacks again on every read because stopReadInternal clears them. obj is
     * either a UsbDevice or the BLEdevice of the selected Bluetooth entry. The card listener
     * forwards a signal code to onFailed only when the error mapper has a non-empty message for
     * it; any other code is only logged.
     */
    private void callLib(Object obj,VASThaiIDCardReader.ReadThaiIDType readThaiIDType){
        Log.e("ThaiNewCard","callLib"  );
        if( mVasThaiIDCardReader== null){
            mVasThaiIDCardReader  =new VASThaiIDCardReader(mContext);
        }
        mVasThaiIDCardReader.setOnEquipment(this);
        mVasThaiIDCardReader.setCardListener(new OnCardSignal() {
            @Override
            public void onCardSignaling(int what, String message) {
                Log.e("callThaiNationCard", "onCardSignaling(" + what + "," + message + ")");
                if (!TextUtils.isEmpty(mServiceBoxErrorMessageMapper.getMessage(what))) {
                    onFailed(what, message);
                }
            }
        }).readByType(readThaiIDType).readWithDevice(obj);
        mIsScanning = true;
    }
    /**
     * Returns the last attached device whose first interface has the CCID smart card class, or
     * null when none matches.
     */
    public UsbDevice getUSBDevice() {
        UsbDevice device = null;
        UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        HashMap<String,UsbDevice> deviceList = manager.getDeviceList();
        Iterator<UsbDevice> deivceIterator = deviceList.values().iterator();
        while(deivceIterator.hasNext()){
            UsbDevice d = deivceIterator.next();
            if( d.getInterface(0).getInterfaceClass() == UsbConstants.USB_CLASS_CSCID){
                device = d;
            }
        }
        return device;
    }
    /**
     * BLE devices come before classic ones, so index 0, which getSelectBluetooth falls back to, is
     * a BLE device whenever one is paired.
     */
    private ArrayList<BluetoothSettingContact.IBluetoothViewModel> getListBluetoothPair(){

        ArrayList<BluetoothSettingContact.IBluetoothViewModel> listResult = new ArrayList<>();

        listResult.addAll(serviceBoxPairedDeviceList());
        listResult.addAll(FTPairedDeviceList());

        return  listResult;
    }

    /**
     * Wraps each paired BLE device in a view model with the service box icon and the
     * BLUETOOTH_4_BLE type. A null list from the library yields an empty list.
     */
    private List<BluetoothSettingContact.IBluetoothViewModel> serviceBoxPairedDeviceList() {
        ArrayList<BLEdevice> listBluetoothDevice = BaseEquipment.getInstance(mContext).getPariedBluetoothLEs();
        List<BluetoothSettingContact.IBluetoothViewModel> listResult = new ArrayList<>();

        if(listBluetoothDevice!=null){
            for(int i=0;i<listBluetoothDevice.size();i++){
                listResult.add(new BluetoothViewModel().name(listBluetoothDevice.get(i).name).icon(R.drawable.ic_bluetooth_servicebox).typeBluetooth(BluetoothType.BLUETOOTH_4_BLE).setBLeDevice(listBluetoothDevice.get(i)));
            }
        }
        return listResult;
    }
    /**
     * Does the same for paired classic devices, using the BLUETOOTH_CLASSIC type and its own icon.
     */
    private List<BluetoothSettingContact.IBluetoothViewModel> FTPairedDeviceList() {
        ArrayList<BLEdevice> listBluetoothDevice = BaseEquipment.getInstance(mContext).getPariedBluetoothClassic();
        List<BluetoothSettingContact.IBluetoothViewModel> listResult = new ArrayList<>();
        if(listBluetoothDevice!=null){
            for(int i=0;i<listBluetoothDevice.size();i++){
                listResult.add(new BluetoothViewModel().name(listBluetoothDevice.get(i).name).icon(R.drawable.ic_bluetooth_ft).typeBluetooth(BluetoothType.BLUETOOTH_CLASSIC).setBLeDevice(listBluetoothDevice.get(i)));
            }

        }

        return listResult;
    }


    /**
     * Returns the paired device whose address equals the saved SELECT_BT_NAME preference. With
     * nothing saved, it stores the first device's address and returns that device. It returns null
     * when nothing is paired or the saved address matches no paired device. For example, with "X"
     * saved and only "Y" paired, the result is null and isBluetoothAvailable reports false.
     */
    public BluetoothSettingContact.IBluetoothViewModel getSelectBluetooth() {
        ArrayList<BluetoothSettingContact.IBluetoothViewModel> listBluetoothPair =getListBluetoothPair();
        String search = StorageUtility.loadPreference(mContext, ReadCardKey.SHARE_SERVICE, ReadCardKey.SELECT_BT_NAME);

        if (listBluetoothPair.size() > 0) {
            if(search==null){
                StorageUtility.UpdatePreference(mContext, ReadCardKey.SHARE_SERVICE, ReadCardKey.SELECT_BT_NAME,listBluetoothPair.get(0).getBluetoothDevice().address);
                return listBluetoothPair.get(0);
            }else{
                for(int i=0;i<listBluetoothPair.size();i++){
                    if(search.equals(listBluetoothPair.get(i).getBluetoothDevice().address)){
                        return listBluetoothPair.get(i);
                    }
                }
            }
        }

        return null;
    }
    public void readAll() {
        type_read=READALL;
        readThaiCard();
    }

    public void readData() {
        type_read=READDATA;
        readThaiCard();
    }

    public void readImage() {
        type_read=READIMAGE;
        readThaiCard();
    }
    /**
     * USB wins: when a CCID device is attached, Bluetooth is not consulted. When neither transport
     * is found, sendUnAvailable reports it.
     */
    private void readThaiCard() {

        if (isUsbAvailable()) {
            doUSBRead();
        }else if (isBluetoothAvailable()) {
            doBluetoothRead();
        }else {
            sendUnAvailable();
        }

    }
    /**
     * Detaches this manager's callbacks so the reader delivers no further events here. The reader
     * instance itself is kept for the next read.
     */
    public void stopRead() {
        stopReadInternal(mIsScanning);
    }

    private void stopReadInternal(boolean scan) {
        if (mVasThaiIDCardReader!=null){
            mVasThaiIDCardReader.setOnEquipment(null);
            mVasThaiIDCardReader.setCardListener(null);
        }

        mIsScanning = false;

    }

    @Override
    public boolean isAvailable() {
        return isUsbAvailable() || isBluetoothAvailable();
    }

    public boolean isUsbAvailable() {
        return DeviceUtils.getUSBDevice(mContext) != null;
    }

    /**
     * Goes through getSelectBluetooth, so checking availability can save a default device address
     * to preferences.
     */
    public boolean isBluetoothAvailable() {
        BluetoothSettingContact.IBluetoothViewModel bluetoothViewModel = getSelectBluetooth();
        return bluetoothViewModel != null && bluetoothViewModel.getBluetoothDevice() != null;
    }

    /**
     * Kind of the pending read, set by the public read methods before readThaiCard runs; it stays
     * 0 until then.
     */
    private int type_read=0;
    /**
     * Maps type_read to the library read type: READDATA gives TEXT, READIMAGE gives IMAGE, and
     * anything else gives ALL. The USB device is looked up again here rather than reused from the
     * availability check.
     */
    private void doUSBRead() {

        if(type_read==READDATA){
            callLib(getUSBDevice(), VASThaiIDCardReader.ReadThaiIDType.TEXT);
        }else if(type_read==READIMAGE){
            callLib(getUSBDevice(), VASThaiIDCardReader.ReadThaiIDType.IMAGE);
        }else{
            callLib(getUSBDevice(), VASThaiIDCardReader.ReadThaiIDType.ALL);
        }

    }

    /**
     * Looks up the selection again. readThaiCard calls this only after isBluetoothAvailable has
     * found a device.
     */
    private void doBluetoothRead() {

        BluetoothSettingContact.IBluetoothViewModel bluetoothViewModel = getSelectBluetooth();
        if(type_read==READDATA){
            callLib(bluetoothViewModel.getBluetoothDevice(), VASThaiIDCardReader.ReadThaiIDType.TEXT);
        }else if(type_read==READIMAGE){
            callLib(bluetoothViewModel.getBluetoothDevice(), VASThaiIDCardReader.ReadThaiIDType.IMAGE);
        }else{
            callLib(bluetoothViewModel.getBluetoothDevice(), VASThaiIDCardReader.ReadThaiIDType.ALL);
        }
    }

    /**
     * Translates the library status into the code and text passed to updateStateChanged; the
     * library's own message is dropped.
     */
    @Override
    public void onStatus(BaseDevice.DeviceStatus deviceStatus, String message) {
        updateStateChanged(mServiceBoxStatusMapper.getCode(deviceStatus), mServiceBoxStatusMapper.getMessage(deviceStatus));
    }
    /**
     * Detaches the callbacks before publishing the result, so a later event from the reader does
     * not reach this manager.
     */
    @Override
    public void onSuccess(int code, JSONObject jsonObject) {
        Log.e("callThaiNationCard","onSuccess(" + code + ")"  );
        stopRead();
        updateSuccess(jsonObject);
    }


    /**
     * Replaces the library message with the mapped text for the code. The card listener set in
     * callLib also calls this.
     */
    @Override
    public void onFailed(int code, String message) {
        stopRead();
        updateFail(code, mServiceBoxErrorMessageMapper.getMessage(code));
    }
}
