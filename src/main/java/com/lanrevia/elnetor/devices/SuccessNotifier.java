/*
 * Posted by BaseDevice.notifySuccess. It hands the captured code and JSON to the listener, then
 * disconnects the transceiver, null-checking both at run time.
 */
package com.lanrevia.elnetor.devices;

import org.json.JSONObject;

final class SuccessNotifier implements Runnable {
    private BaseDevice device;
    private int code;
    private JSONObject json;

    SuccessNotifier(BaseDevice device, int code, JSONObject json) {
        this.device = device;
        this.code = code;
        this.json = json;
    }

    @Override
    public final void run() {
        if (device.listener != null) device.listener.onSuccess(code, json);
        if (device.transceiver != null) device.transceiver.disconnect();
    }
}
