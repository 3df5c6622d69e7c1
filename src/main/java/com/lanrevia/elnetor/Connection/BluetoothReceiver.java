/*
 * Receives the discovery and bond-state broadcasts that BluetoothConnection.onScanStep registers
 * and forwards them to that connection. Found devices with FT_ in their name go to onDeviceFound,
 * and bond changes drive the pairing and unpairing callbacks.
 */
package com.lanrevia.elnetor.Connection;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanrevia.elnetor.devices.BaseDevice;

import org.json.JSONObject;

final class BluetoothReceiver extends BroadcastReceiver {

    private BluetoothConnection bus;

    BluetoothReceiver(BluetoothConnection connection){
        super();
        this.bus = connection;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e(this.bus.tag, "bReciever = " + action.toString());
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = (BluetoothDevice) intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            BLEdevice bleDevice = new BLEdevice();
            bleDevice.loadFromDevice(device);
            // 只添加名称含 FT_ 的设备
            if (bleDevice.name != null
                    && bleDevice.name.contains("FT_")) {
                // onDeviceFound then applies its own prefix, duplicate and already-bonded checks.
                this.bus.onDeviceFound(device);
            }
        } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            BluetoothDevice device = (BluetoothDevice) intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Saves bus.device, the device set by pairDevice, when the broadcast is about that
            // device, then ends scanning at once.
            if (device.getBondState() == BluetoothDevice.BOND_BONDED
                    && device.equals(this.bus.device)) {
                this.bus.saveDevice(this.bus.device);
                bus.notifySecondarySuccess(223, (JSONObject) null);
                bus.stopScanning(0);
            } else if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
                bus.notifySecondaryStatus(
                        BaseDevice.DeviceStatus.DV_PAIRING, "");
            } else if (device.getBondState() == BluetoothDevice.BOND_NONE) {

                // BOND_NONE serves both flows: it reports failure with code 423 to the secondary
                // listener and success with 223 to the tertiary one. A dropped bond ends a failed
                // pairing and a finished unpairing alike.
                bus.notifySecondaryFailed(423, "");

                bus.notifyTertiarySuccess(223, (JSONObject) null);
            }
        }
    }
}
