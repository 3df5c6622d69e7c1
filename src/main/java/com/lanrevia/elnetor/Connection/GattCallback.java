/*
 * Receives GATT events for a BLE_Bus and turns them into bus state changes, listener notifications
 * and wake-ups of a thread waiting on the bus monitor. Incoming notification chunks are gathered
 * through appendReadData. A finished reply either wakes the waiter or, for one of four Commands
 * strings, resets the bus and sends a message to callbackHandler. Connection changes set the code
 * and state, and service discovery picks a service search by the bus's usePurpose. Characteristic
 * reads name a scanned device and announce it when it isn't saved.
 */
package com.lanrevia.elnetor.Connection;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.os.Message;
import android.util.Log;

import com.lanrevia.elnetor.util.ByteUtils;
import com.lanrevia.elnetor.config.Commands;
import com.lanrevia.elnetor.devices.BaseDevice;

import java.util.ArrayList;

/**
 * BLE 連線狀態事件變動時，所觸發的 Callback
 *
 */
final class GattCallback extends BluetoothGattCallback
{

    private BLE_Bus bus;
    GattCallback(BLE_Bus bus)
    {
        super();
        this.bus = bus;
    }
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Each notification restarts the 5000 ms window that TimeoutWatchdog measures from
        // startTime.
        bus.startTime = System.currentTimeMillis();
        Log.e(bus.tag, "onCharacteristic_Changed(" + this.toString() + ")");
        byte[] value = characteristic.getValue();
        // writeCount is set to the received length and passed to appendReadData as the number of
        // valid bytes.
        bus.writeCount = value.length;
        Log.e(bus.tag,"onCharacteristic_byteValue(" + this.toString() + ") = "+ value.length + " bytes");
        // Chunks are passed on here, and only a non-null return is decoded as a reply.
        byte[] realdata = bus.appendReadData(value, bus.writeCount);
        // When appendReadData returns null, the notification wakes no waiter and sends no message.
        if(realdata != null){
            Log.e(bus.tag, "onCharacteristic_result = " + realdata.length + " bytes");

            // The bytes are decoded as US-ASCII and compared with the four command strings from
            // Commands; any other text counts as a reply to a pending request.
            String reply = ByteUtils.decodeString(realdata, BaseDevice.US_ASCII_CHARSET);
            Log.e(bus.tag, "onCharacteristic_ok length = " + reply.length());
            if(!reply.equals(Commands.getInstance().cardCommand) && !reply.equals(Commands.getInstance().longCardCommand) && !reply.equals(Commands.getInstance().removeCommand) && !reply.equals(Commands.getInstance().emptyCommand)) {
                // notify() requires holding the bus monitor, hence the synchronized block; it
                // wakes one thread waiting on the bus.
                synchronized (bus) {
                    Log.e(bus.tag, "onCharacteristic_synchronized_notifyAll_get_info");
                    bus.notify();
                }
            }
            else
            {
                // For a command string, the transfer state is reset first. Then message 57345 is
                // sent, with arg1 telling which command arrived: 4 for longCardCommand, 3 for
                // removeCommand, 5 for emptyCommand and 1 for cardCommand.
                bus.resetState();
                Message msg = new Message();
                msg.what = 57345;
                if(reply.equals(Commands.getInstance().longCardCommand))
                {
                    Commands.getInstance();
                    msg.arg1 = 4;
                    // Long-card and remove replies also wake a thread blocked on the bus.
                    synchronized (bus) {
                        Log.e(bus.tag, "onCharacteristic_synchronized_notifyAll_RES_REMOVE");
                        bus.notify();
                    }
                }
                else if(reply.equals(Commands.getInstance().removeCommand))
                {
                    Commands.getInstance();
                    msg.arg1 = 3;
                    synchronized (bus) {
                        Log.e(bus.tag, "onCharacteristic_synchronized_notifyAll_RES_REMOVE");
                        bus.notify();
                    }
                }
                else if(reply.equals(Commands.getInstance().emptyCommand))
                {
                    Commands.getInstance();
                    msg.arg1 = 5;
                    // An empty reply ends the transfer with true and wakes no thread here.
                    bus.finishTransfer(true);
                }
                else if(reply.equals(Commands.getInstance().cardCommand))
                {
                    Commands.getInstance();
                    // A card reply only sends the message; no waiting thread is woken.
                    msg.arg1 = 1;
                }
                Log.e(bus.tag, "onCharacteristic_msg = " + msg.toString());
                Log.e(bus.tag, "_handler = " + bus.callbackHandler.toString());
                bus.callbackHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic,
                                     int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            String result = characteristic.getStringValue(0);
            Log.e(bus.tag, "onCharacteristic_Read = " + result);
            bus.tempString = result;
            BLEdevice newDevice = new BLEdevice();

            // 把搜索到的 device 資訊放到 "newDevice"
            newDevice.loadFromDevice(gatt.getDevice());
            // type is forced to 2 and the name is replaced by the characteristic text, overriding
            // what loadFromDevice copied.
            newDevice.type = 2;
            newDevice.name = bus.tempString;
            Log.e(bus.tag, "newDevice._tmpStr = " + bus.tempString);
            Log.e(bus.tag, "newDevice.name = " + newDevice.name);

            // Only names containing RELOAD are considered. The address is compared with each saved
            // device, and a null saved list counts as empty, so notifyLeDevice announces the
            // device only when its address isn't saved.
            if (newDevice.name.contains("RELOAD"))
            {
                boolean exist = false;
                ArrayList<BLEdevice> blEdeviceList = bus._loadBluetoothDevices();
                if(blEdeviceList!=null) {
                    for (int i = 0; i < blEdeviceList.size(); ++i) {
                        if (blEdeviceList.get(i).address.equals(newDevice.address)) {
                            exist = true;
                        }
                    }
                }
                if(!exist) {
                    bus.notifyLeDevice(newDevice);
                }
            }
        }
    }
    // Called when a characteristic write has completed
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic,
                                      int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            Log.e(bus.tag, "onCharacteristic" +
                    "Write  GATT_SUCCESS");
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                        int newState) {
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // On connect, the code becomes 262 and state becomes 1. Discovery and the success
            // notice, which carries the status result, happen only when bus.gatt is set. States
            // other than connected and disconnected are ignored.
            bus.setCode(262);
            Log.e(bus.tag, "Connected to GATT server.");
            bus.state = 1;
            if(bus.gatt !=null) {
                bus.gatt.discoverServices();
                bus.notifySuccess(bus.getCode(), bus.getStatusResult());
            }

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

            Log.e(bus.tag, "Disconnected from GATT server.");
            // On disconnect, the code becomes 444 and state becomes 2, but the failure is reported
            // only while usePurpose is TRANFER, so other purposes such as READ_NAME_BLE are not
            // told.
            bus.setCode(444);
            bus.state = 2;

            if(bus.usePurpose == BLE_Bus.UsePurpose.TRANFER) {
                bus.notifyFailed(bus.getCode(), bus.getStatus());
            }

        }

    }

    @Override
    // 對一個已經連接上的 device: 成功搜索到 service 時被呼叫
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS && bus.gatt != null) {
            // READ_NAME_BLE and TRANFER each run their own service search; any other purpose does
            // nothing after discovery.
            if(bus.usePurpose == BLE_Bus.UsePurpose.READ_NAME_BLE) {
                bus.findMldpGattServiceForName(bus.gatt.getServices());
            }
            else if(bus.usePurpose == BLE_Bus.UsePurpose.TRANFER) {
                bus.findMldpGattService(bus.gatt.getServices());
            }
        } else {
            Log.w(bus.tag, "onServicesDiscovered received: " + status);
        }
    }

}
