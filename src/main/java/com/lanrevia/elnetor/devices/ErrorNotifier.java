/*
 * Posted to the main looper by BaseDevice.notifyFailed. It passes the captured code and text to
 * the device's listener, then disconnects the transceiver, skipping each step whose target is
 * null.
 */
package com.lanrevia.elnetor.devices;

final class ErrorNotifier implements Runnable {
    private BaseDevice device;
    private int code;
    private String text;

    ErrorNotifier(BaseDevice device, int code, String text) {
        this.device = device;
        this.code = code;
        this.text = text;
    }

    @Override
    public final void run() {
        if (device.listener != null) device.listener.onFailed(code, text);
        if (device.transceiver != null) device.transceiver.disconnect();
    }
}
