/*
 * Narrows DeviceManager to devices that wrap an Android UsbDevice, and adds no members.
 */
package com.wellero.vassmartcardreader

import android.hardware.usb.UsbDevice

interface UsbDeviceManager<Device : com.wellero.vassmartcardreader.Device<UsbDevice>> : DeviceManager<Device>
