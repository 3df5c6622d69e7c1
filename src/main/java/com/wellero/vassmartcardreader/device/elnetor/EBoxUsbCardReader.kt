/*
 * Supplies the USB transport for the box reader. EBoxCardReader does everything else with the
 * ElneTorManager built here.
 */
package com.wellero.vassmartcardreader.device.elnetor

import android.content.Context
import com.elnetor.ElneTorManager
import com.elnetor.usb.UsbDevice
import com.wellero.vassmartcardreader.device.VasUsbDevice

/**
 * The box on a USB serial link.
 */
class EBoxUsbCardReader(context: Context, device: VasUsbDevice, pSecretKey: String?) : EBoxCardReader<VasUsbDevice>(context, device, pSecretKey) {

    /**
     * Wraps the platform device from device.getDevice(), together with the context, in the
     * library's UsbDevice and gives that to ElneTorManager.
     */
    override fun initElneTorManager(context: Context, device: VasUsbDevice): ElneTorManager {
        return ElneTorManager(UsbDevice(context, device.getDevice()))
    }
}
