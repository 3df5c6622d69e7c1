/*
 * Wraps an Android UsbDevice as a USB device. Its name is the system device name.
 */
package com.wellero.vassmartcardreader.device

import android.hardware.usb.UsbDevice
import com.wellero.vassmartcardreader.DeviceType

class VasUsbDevice(pDevice: UsbDevice) : VasDevice<UsbDevice>(pDevice, DeviceType.USB) {

    companion object {
        /**
         * Keyed by the USB deviceId, so obtain reuses one wrapper per device until remove is
         * called.
         */
        private val mDeviceMapList = HashMap<Int, VasUsbDevice>()

        fun obtain(pUsbDevice: UsbDevice): VasUsbDevice {
            return mDeviceMapList.getOrPut(pUsbDevice.deviceId) {
                VasUsbDevice(pUsbDevice)
            }
        }

        fun remove(pUsbDevice: UsbDevice) {
            mDeviceMapList.remove(pUsbDevice.deviceId)
        }
    }

    override fun getName(): String? = getDevice().deviceName
}
