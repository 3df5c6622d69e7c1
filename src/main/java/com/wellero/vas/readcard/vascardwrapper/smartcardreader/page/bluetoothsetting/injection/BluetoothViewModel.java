/*
 * Hands out one view model per Bluetooth device address, kept in a static map, and lets callers
 * fill it through chained setters that each return the same instance. Entries are never removed
 * from the map, so a device that appears again gets its earlier object back, with its fields
 * overwritten by the next round of setters.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.bluetoothsetting.injection;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.DrawableRes;

import com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.bluetoothsetting.BluetoothSettingContact;
import com.wellero.vassmartcardreader.Device;

import java.util.HashMap;

public class BluetoothViewModel implements BluetoothSettingContact.IBluetoothViewModel {

    private String name_bluetooth;
    private  int icon_bluetooth;
    private  int type_bluetooth;

    private Device<BluetoothDevice> mBTDevice;

    // One view model per device address, reused across list updates
    private static HashMap<String, BluetoothViewModel> mVMList = new HashMap<>();

    /**
     * Looks up the device's address in the map. The first call for an address creates and stores
     * the instance, and later calls return it with its previous fields intact.
     */
    public static BluetoothViewModel obtain(BluetoothDevice btDevice){
        BluetoothViewModel bluetoothViewModel;
        String address = btDevice.getAddress();
        bluetoothViewModel = mVMList.get(address);
        if (bluetoothViewModel == null){
            bluetoothViewModel = new BluetoothViewModel();
            mVMList.put(address, bluetoothViewModel);
        }


        return bluetoothViewModel;
    }

    /**
     * The constructor is private, so only obtain() creates instances and every instance is
     * registered by address.
     */
    private BluetoothViewModel(){};

    public BluetoothViewModel icon(@DrawableRes int icon){
        this.icon_bluetooth = icon;
        return this;
    }

    public BluetoothViewModel name(String name){
        this.name_bluetooth = name;
        return this;
    }

    public BluetoothViewModel typeBluetooth(int type){
        this.type_bluetooth = type;
        return this;
    }

    /**
     * Stores the library's Device wrapper. getBluetoothDevice() returns it, and the provider
     * passes it to the manager to pair or unpair.
     */
    public BluetoothViewModel setBLeDevice(Device<BluetoothDevice> device){
        this.mBTDevice = device;
        return this;
    }

    @DrawableRes
    @Override
    public int icon() {
        return icon_bluetooth;
    }

    @Override
    public String name() {
        return name_bluetooth;
    }

    @Override
    public int typeBluetooth() {
        return type_bluetooth;
    }

    @Override
    public Device<BluetoothDevice> getBluetoothDevice() {
        return mBTDevice;
    }
}
