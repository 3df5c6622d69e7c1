/*
 * Holds the icon, name, scan kind and device record for one row of the Bluetooth settings lists,
 * filled through chained setters and read through the interface getters. It keeps Object equality,
 * so the provider's contains and remove match only the same instance.
 */
package com.wellero.vas.smartcardreader.page.bluetoothsetting.injection;

import android.support.annotation.DrawableRes;

import com.lanrevia.elnetor.Connection.BLEdevice;
import com.wellero.vas.smartcardreader.page.bluetoothsetting.BluetoothSettingContact;

public class BluetoothViewModel implements BluetoothSettingContact.IBluetoothViewModel {
    @DrawableRes
    private int icon_bluetooth;
    private String name_bluetooth;
    private int type_bluetooth;

    private BLEdevice blEdevice;
    
    /**
     * Each setter returns this, so a model can be built in one expression.
     */
    public BluetoothViewModel icon(@DrawableRes int drawableRes){
        this.icon_bluetooth = drawableRes;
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

    public BluetoothViewModel setBLeDevice(BLEdevice bleDevice){
        blEdevice = bleDevice;
        return this;
    }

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
    public BLEdevice getBluetoothDevice() {
        return blEdevice;
    }
}
