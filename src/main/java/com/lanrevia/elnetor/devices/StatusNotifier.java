/*
 * Posted by BaseDevice.notifyStatus. It passes the captured status and text to the listener if one
 * is still set, and leaves the transceiver connected.
 */
package com.lanrevia.elnetor.devices;

final class StatusNotifier implements Runnable {
    private BaseDevice device;
    private BaseDevice.DeviceStatus status;
    private String text;

    StatusNotifier(BaseDevice device, BaseDevice.DeviceStatus status, String text) {
        this.device = device;
        this.status = status;
        this.text = text;
    }

    @Override
    public final void run() {
        if (device.listener != null) device.listener.onStatus(status, text);
    }
}
