package com.wellero.vassmartcardreader.device.multi

import android.content.Context
import com.wellero.vassmartcardreader.UsbDeviceManager
import com.wellero.vassmartcardreader.device.VasUsbDevice
import com.wellero.vassmartcardreader.device.elnetor.EBoxUsbManager

/**
 * The USB manager the app uses. The box is the only USB reader kind so far, so every call goes to
 * its manager.
 */
class MultiUsbDeviceManager(pContext: Context) : UsbDeviceManager<VasUsbDevice> by EBoxUsbManager(pContext)
