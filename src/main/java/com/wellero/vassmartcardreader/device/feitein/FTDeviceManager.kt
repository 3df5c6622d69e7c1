package com.wellero.vassmartcardreader.device.feitein

import android.content.Context
import com.wellero.vassmartcardreader.DeviceManagerImpl
import com.wellero.vassmartcardreader.device.VasDevice

/**
 * Binds DeviceManagerImpl to a VasDevice subtype for Feitian readers.
 */
abstract class FTDeviceManager<Device : VasDevice<*>>(context: Context) : DeviceManagerImpl<Device>(context)
