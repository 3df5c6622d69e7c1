/*
 * Holds, for the whole process, one USB manager and one Bluetooth manager, created together on
 * first use. newInstance must run before getInstance, which otherwise throws through its !!.
 */
package com.wellero.vassmartcardreader

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.hardware.usb.UsbDevice

import com.wellero.vassmartcardreader.device.feitein.FTBluetoothDeviceManager
import com.wellero.vassmartcardreader.device.multi.MultiUsbDeviceManager

class SmartCardReader private constructor(private val mContext: Context) {

    private val mUsbDeviceManager: UsbDeviceManager<Device<UsbDevice>>

    private val mBluetoothDeviceManager: BluetoothDeviceManager<Device<BluetoothDevice>>


    init {

        // The concrete managers are cast unchecked to the generic interfaces returned by the
        // getters.
        mUsbDeviceManager = MultiUsbDeviceManager(mContext.applicationContext) as UsbDeviceManager<Device<UsbDevice>>

        mBluetoothDeviceManager = FTBluetoothDeviceManager(mContext.applicationContext) as BluetoothDeviceManager<Device<BluetoothDevice>>

    }


    fun getUsbDeviceManager(): UsbDeviceManager<Device<UsbDevice>> {
        return mUsbDeviceManager
    }

    fun getBluetoothDeviceManager(): BluetoothDeviceManager<Device<BluetoothDevice>> {
        return mBluetoothDeviceManager
    }


    companion object {

        private var self: SmartCardReader? = null


        fun newInstance(pContext: Context): SmartCardReader {

            // Only the first call builds the instance, and later contexts are ignored. The
            // application context is kept, not the one passed in.
            if (self == null) {
                self = SmartCardReader(pContext.applicationContext)
            }

            return self!!

        }

        fun getInstance(): SmartCardReader {
            return self!!
        }

    }

}
