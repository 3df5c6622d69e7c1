/*
 * Routes USB permission, attach and detach broadcasts to UsbBus, and acts only when the intent's
 * device has a first interface of class 11. Attach marks the bus connected. Detach marks it
 * disconnected, clears the permission grant, unregisters this receiver and calls
 * BaseEquipment.forceDeviceDone.
 */
package com.lanrevia.elnetor.Connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.lanrevia.elnetor.Equipment.BaseEquipment;
import com.lanrevia.elnetor.devices.BaseDevice;

import org.json.JSONObject;

final class UsbReceiver extends BroadcastReceiver {

    private UsbBus bus;

    UsbReceiver(UsbBus usbBus){
        super();
        bus = usbBus;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The device extra is read before the action is checked, so every broadcast this receiver
        // gets must carry it.
        if (((UsbDevice) intent.getParcelableExtra("device")).getInterface(0)
                .getInterfaceClass() == 11) {
            String action = intent.getAction();
            Log.d(this.bus.tag, "device check action =" + action);
            JSONObject jObj = new JSONObject();
            // This literal matches the permission action UsbBus puts in its PendingIntent.
            if (action.equals("com.lanrevia.elnetor.Connection.Usb_Bus.USB")) {
                synchronized (this) {
                    this.bus.handlePermissionResult(intent);
                }
            } else if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                this.bus.state = 1;
                this.bus.setCode(212);
                this.bus.notifyStatus(BaseDevice.DeviceStatus.DV_ATTACH, "ATTACH");
            } else if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                this.bus.state = 2;
                // Cleared so the next connect asks for permission again.
                this.bus.permissionGranted = false;
                this.bus.setCode(412);
                this.bus.notifyStatus(BaseDevice.DeviceStatus.DV_DETACH, "DETACH");
                this.bus.context.unregisterReceiver(this.bus.receiver);
                // 已注销，避免 disconnect() 再次注销
                this.bus.receiver = null;
                BaseEquipment.forceDeviceDone();
            }
        }
    }
}
