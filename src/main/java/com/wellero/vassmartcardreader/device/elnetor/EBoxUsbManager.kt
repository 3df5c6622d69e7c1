/*
 * Keeps a USB device manager's list in step with the devices the system UsbManager reports. On
 * construction it fills the list from the connected USB devices and registers a receiver for
 * attach and detach broadcasts. An attach clears and rebuilds the list, while a detach drops the
 * selected device and clears the list. The card readers and scanners it creates are
 * EBoxUsbCardReader and EBoxUsbScanner on the same context.
 */
package com.wellero.vassmartcardreader.device.elnetor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import com.wellero.vassmartcardreader.CardReader
import com.wellero.vassmartcardreader.DeviceScanner
import com.wellero.vassmartcardreader.DeviceType
import com.wellero.vassmartcardreader.UsbDeviceManager
import com.wellero.vassmartcardreader.device.VasUsbDevice

class EBoxUsbManager(pContext: Context) : EBoxDeviceManager<VasUsbDevice>(pContext), UsbDeviceManager<VasUsbDevice> {

    private val mUsbManager: UsbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager

    /**
     * mUsbManager is declared above this block, so it is already initialised when initDeviceList
     * reads deviceList.
     */
    init {
        initDeviceList()
        registerBroadcastReceiver()
    }

    private fun registerBroadcastReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)

        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                when (action) {
                    UsbManager.ACTION_USB_DEVICE_ATTACHED -> onUsbAttached()
                    UsbManager.ACTION_USB_DEVICE_DETACHED -> onUsbDetached()
                }
            }
        }, intentFilter)
    }

    /**
     * Each system USB device is wrapped by VasUsbDevice.obtain and added; with no devices, nothing
     * is added and no device is selected.
     */
    private fun initDeviceList() {
        var device: VasUsbDevice? = null

        mUsbManager.deviceList?.values?.forEach {
            device = VasUsbDevice.obtain(it)
            addDevice(device!!)
        }
        // The last attached device becomes the selected one
        if (device != null) {
            setSelectedDevice(device!!)
        }
    }

    override fun initCardReader(pDevice: VasUsbDevice, pSecretKey: String?): CardReader {
        return EBoxUsbCardReader(context, pDevice, pSecretKey)
    }

    override fun initDeviceScanner(): DeviceScanner<VasUsbDevice> = EBoxUsbScanner(context)

    override fun getDeviceType(): DeviceType = DeviceType.USB

    private fun onUsbAttached() {
        clearDeviceList()
        initDeviceList()
    }

    /**
     * The detach intent's device is not read: the selected device's UsbDevice is passed to
     * VasUsbDevice.remove. The list is then cleared without being rebuilt, so it stays empty until
     * the next attach broadcast.
     */
    private fun onUsbDetached() {
        getSelectedDevice()?.getDevice()?.also {
            VasUsbDevice.remove(it)
        }
        removeSelectedDevice()
        clearDeviceList()
    }
}
