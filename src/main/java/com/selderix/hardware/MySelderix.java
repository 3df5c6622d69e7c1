/*
 * Detects the vendor hardware and reads its device ID. The check passes only for one model string,
 * and then only if the secure element answers a firmware version query with result 0 and a
 * positive first status byte.
 */
package com.selderix.hardware;

import android.device.DeviceManager;
import android.device.SEManager;
import android.os.Build;

public class MySelderix
{
    public static boolean isSelderixDevice()
    {
        if( Build.MODEL != null && Build.MODEL.equals( "i9000S" ) )
        {
            SEManager seManager = new SEManager();
            seManager.open();

            byte[] version = new byte[250];
            byte[] status = new byte[250];
            int result = seManager.getFirmwareVersion( version, status );

            seManager.close();

            return result == 0 && status[0] > 0;
        }
        else
        {
            return false;
        }
    }

    public static String getDeviceID()
    {
        DeviceManager deviceManager = new DeviceManager();
        return deviceManager.getDeviceId();
    }
}
