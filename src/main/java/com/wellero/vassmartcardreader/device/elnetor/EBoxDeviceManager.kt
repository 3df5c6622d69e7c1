/*
 * Abstract device manager base for the EBox readers that only fixes the device bound of
 * DeviceManagerImpl.
 */
package com.wellero.vassmartcardreader.device.elnetor

import android.content.Context
import com.wellero.vassmartcardreader.DeviceManagerImpl
import com.wellero.vassmartcardreader.device.VasDevice

abstract class EBoxDeviceManager<Device : VasDevice<*>>(context: Context) : DeviceManagerImpl<Device>(context)
