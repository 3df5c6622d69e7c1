package android.device;

import android.os.Build;

/** Stand-in for the Urovo platform SDK's DeviceManager: the device id is the host's Build.SERIAL. */
public class DeviceManager {

    public String getDeviceId() {
        return Build.SERIAL;
    }
}
