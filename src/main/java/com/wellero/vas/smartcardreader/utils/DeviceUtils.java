/*
 * Static device helpers: a display name built from the build manufacturer and model, and a lookup
 * of an attached USB smart card reader.
 */
package com.wellero.vas.smartcardreader.utils;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

public class DeviceUtils {

    /**
     * Leaves out the manufacturer when the model already starts with it, then replaces spaces with
     * underscores. For example, "acme" with model "Phone 5" gives "Acme_Phone_5", and model "acme
     * X" gives "Acme_X".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String device_name = null;
        if (model.startsWith(manufacturer)) {
            device_name = capitalize(model);
        } else {
            device_name = capitalize(manufacturer) + " " + model;
        }
        return device_name.replaceAll(" ", "_");
    }

    /**
     * Upper-cases the first letter after each run of whitespace and leaves every other character
     * as it is. Non-letters do not use up the pending capital, so "3d view" becomes "3D View".
     * Null or empty input is returned unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;

        StringBuilder phrase = new StringBuilder();
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c));
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase.append(c);
        }
        return phrase.toString();
    }
    /**
     * Returns the last attached device whose first interface has the CCID smart card class, or
     * null.
     */
    public static UsbDevice getUSBDevice(Context mContext) {
        UsbDevice device = null;
        UsbManager manager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        HashMap<String,UsbDevice> deviceList = manager.getDeviceList();
        Iterator<UsbDevice> deivceIterator = deviceList.values().iterator();
        while(deivceIterator.hasNext()){
            UsbDevice d = deivceIterator.next();
            if( d.getInterface(0).getInterfaceClass() == UsbConstants.USB_CLASS_CSCID){
                device = d;
            }
        }
        return device;
    }

}
