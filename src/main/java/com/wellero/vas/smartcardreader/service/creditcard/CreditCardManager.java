/*
 * Singleton that reads a credit card through VASCreditCardReader, over USB when a reader is
 * attached and otherwise over a remembered paired Bluetooth device. read() picks the transport and
 * builds a fresh reader, with this object as its equipment callback. Library status, success and
 * failure callbacks are translated through the two mappers and passed to the inherited listener.
 * Card signals that have a mapped error message count as failures. A success or failure first
 * calls stopRead, so the reader is released before listeners hear the result.
 */
package com.wellero.vas.smartcardreader.service.creditcard;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;
import android.util.Log;

import com.lanrevia.elnetor.Connection.BLEdevice;
import com.lanrevia.elnetor.Equipment.BaseEquipment;
import com.lanrevia.elnetor.Equipment.OnCardSignal;
import com.lanrevia.elnetor.Equipment.OnEquipment;
import com.lanrevia.elnetor.Equipment.VASCreditCardReader;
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
import java.util.List;

import org.json.JSONObject;

public class CreditCardManager extends TrueCardManager implements OnEquipment {
    /**
     * Null until newInstance is first called, so getInstance returns null before then.
     */
    private static CreditCardManager self;
    private final Context mContext;
    private VASCreditCardReader mVasCreditCard;
    private ServiceBoxStatusMapper mServiceBoxStatusMapper;
    private ServiceBoxErrorMessageMapper mServiceBoxErrorMessageMapper;


    /**
     * Only the first call builds the instance and keeps the application context rather than the
     * caller's. Later calls ignore their argument.
     */
    public static CreditCardManager newInstance(Context context) {
        if (self == null) {
            self = new CreditCardManager(context.getApplicationContext());
        }
        return self;
    }

    public static CreditCardManager getInstance() {
        return self;
    }

    private CreditCardManager(Context context) {
        this.mContext = context;
        mServiceBoxStatusMapper = new ServiceBoxStatusMapper();
        mServiceBoxErrorMessageMapper = new ServiceBoxErrorMessageMapper(context);
    }

    /**
     * Each call replaces mVasCreditCard with a new reader, so stopRead acts only on the latest
     * one. A card signal whose code has a non-empty mapped message ends the read through onFailed,
     * which reports the mapped text rather than msg. Other signals are only logged.
     */
    private void callLib(Object device) {
        Log.e("CallCreditcard", "callLib");
        mVasCreditCard = new VASCreditCardReader(mContext);
        mVasCreditCard.setOnEquipment(this);
        mVasCreditCard.setCardListener(new OnCardSignal() {
            @Override
            public void onCardSignaling(int signal, String msg) {
                Log.e("callCreditCard", "onCardSignaling(" + signal + "," + msg + ")");
                if(!TextUtils.isEmpty(mServiceBoxErrorMessageMapper.getMessage(signal))){
                    onFailed(signal,msg);
                }
            }
        }).readWithDevice(device);
    }

    /**
     * Scans every attached USB device and keeps the last one whose first interface has class 11.
     * Returns null when none matches.
     */
    public UsbDevice getUSBDevice() {

        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        UsbDevice mUSBDevice = null;
        for (final UsbDevice device : usbManager.getDeviceList().values()) {

            if (device.getInterface(0).getInterfaceClass() == 11) {
                mUSBDevice = device;
            }
        }
        return mUSBDevice;
    }

    /**
     * ServiceBox (BLE) entries come before FT (classic) ones, so index 0 is a BLE device whenever
     * one is paired.
     */
    private ArrayList<BluetoothSettingContact.IBluetoothViewModel> getListBluetoothPair() {
        ArrayList<BluetoothSettingContact.IBluetoothViewModel> bluetoothPair = new ArrayList<>();
        bluetoothPair.addAll(serviceBoxPairedDeviceList());
        bluetoothPair.addAll(FTPairedDeviceList());
        return bluetoothPair;
    }

    private List<BluetoothSettingContact.IBluetoothViewModel> serviceBoxPairedDeviceList() {
        ArrayList<BLEdevice> pairedList = BaseEquipment.getInstance(mContext).getPariedBluetoothLEs();
        List<BluetoothSettingContact.IBluetoothViewModel> pairedBT = new ArrayList<>();
        if (pairedList != null) {
            for (int i = 0; i < pairedList.size(); i++) {
                pairedBT.add(new BluetoothViewModel()
                        .name(pairedList.get(i).name)
                        .icon(R.drawable.ic_bluetooth_servicebox)
                        .typeBluetooth(BluetoothType.BLUETOOTH_4_BLE)
                        .setBLeDevice(pairedList.get(i)));
            }
        }
        return pairedBT;
    }

    private List<BluetoothSettingContact.IBluetoothViewModel> FTPairedDeviceList() {
        ArrayList<BLEdevice> pairedList = BaseEquipment.getInstance(mContext).getPariedBluetoothClassic();
        List<BluetoothSettingContact.IBluetoothViewModel> pairedBT = new ArrayList<>();
        if (pairedList != null) {
            for (int i = 0; i < pairedList.size(); i++) {
                pairedBT.add(new BluetoothViewModel()
                        .name(pairedList.get(i).name)
                        .icon(R.drawable.ic_bluetooth_ft)
                        .typeBluetooth(BluetoothType.BLUETOOTH_CLASSIC)
                        .setBLeDevice(pairedList.get(i)));
            }
        }
        return pairedBT;
    }

    /**
     * Returns the paired device whose address matches the saved preference. With no saved address,
     * the first listed device is saved and returned; for example, with BLE device A and classic
     * device B paired, A is returned. A saved address that matches nothing, or an empty list,
     * gives null and leaves the preference unchanged.
     */
    public BluetoothSettingContact.IBluetoothViewModel getSelectBluetooth() {
        ArrayList<BluetoothSettingContact.IBluetoothViewModel> listBT = getListBluetoothPair();
        String keySelect = StorageUtility.loadPreference(mContext, ReadCardKey.SHARE_SERVICE, ReadCardKey.SELECT_BT_NAME);
        if (listBT.size() > 0) {
            if (keySelect == null) {
                StorageUtility.UpdatePreference(mContext, ReadCardKey.SHARE_SERVICE,
                        ReadCardKey.SELECT_BT_NAME, listBT.get(0).getBluetoothDevice().address);
                return listBT.get(0);
            } else {
                for (int i = 0; i < listBT.size(); i++) {
                    if (keySelect.equals(listBT.get(i).getBluetoothDevice().address)) {
                        return listBT.get(i);
                    }
                }
            }
        }

        return null;
    }

    public void read() {
        readCreditCard();
    }

    /**
     * USB takes priority over Bluetooth. With neither available, listeners get the unavailable
     * failure.
     */
    private void readCreditCard() {
        if (isUsbAvailable()) doUSBRead();
        else if (isBluetoothAvailable()) doBluetoothRead();
        else sendUnAvailable();
    }

    /**
     * Listeners are detached before deviceDone, so callbacks from the reader being shut down no
     * longer reach this manager. With no reader, this only clears the field.
     */
    public void stopRead() {
        if (mVasCreditCard != null) {
            mVasCreditCard.setOnEquipment(null);
            mVasCreditCard.setCardListener(null);
            mVasCreditCard.deviceDone();
        }
        mVasCreditCard = null;
    }

    @Override
    public boolean isAvailable() {
        return isUsbAvailable() || isBluetoothAvailable();
    }

    public boolean isUsbAvailable() {
        return DeviceUtils.getUSBDevice(mContext) != null;
    }

    /**
     * Goes through getSelectBluetooth, so an availability check can also save the first paired
     * device as the selection.
     */
    public boolean isBluetoothAvailable() {
        BluetoothSettingContact.IBluetoothViewModel device = getSelectBluetooth();
        return device != null && device.getBluetoothDevice() != null;
    }

    private void doUSBRead() {
        Object device = getUSBDevice();
        callLib(device);
    }

    private void doBluetoothRead() {
        // Depends on isBluetoothAvailable having just returned true, since getSelectBluetooth
        // returns null when nothing is selected.
        Object device = getSelectBluetooth().getBluetoothDevice();
        callLib(device);
    }

    @Override
    public void onStatus(BaseDevice.DeviceStatus deviceStatus, String s) {
        // The library's text s is ignored. Statuses the mapper does not cover arrive as code 0
        // with a null message.
        updateStateChanged(mServiceBoxStatusMapper.getCode(deviceStatus),mServiceBoxStatusMapper.getMessage(deviceStatus));
    }

    @Override
    public void onSuccess(int deviceType, JSONObject data) {
        // stopRead runs before the listener is told, so a listener that calls read() again starts
        // with a new reader.
        stopRead();
        updateSuccess(data);
    }

    @Override
    public void onFailed(int code, String msg) {
        stopRead();
        // The library's msg is replaced by the mapped message, which is null for codes missing
        // from the resource.
        updateFail(code,mServiceBoxErrorMessageMapper.getMessage(code));
    }
}
