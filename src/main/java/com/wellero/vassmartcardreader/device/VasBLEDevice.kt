/*
 * Wraps an Android BluetoothDevice as a BLE device. A companion cache keyed by hardware address
 * makes obtain return the same instance for a device until remove drops it. Bond checks compare
 * the device's bondState.
 */
package com.wellero.vassmartcardreader.device

import android.bluetooth.BluetoothDevice
import com.wellero.vassmartcardreader.DeviceType

class VasBLEDevice(pDevice: BluetoothDevice) : VasDevice<BluetoothDevice>(pDevice, DeviceType.BLE) {

    companion object {
        private val mDeviceMapList = HashMap<String, VasBLEDevice>()

        fun obtain(pBluetoothDevice: BluetoothDevice): VasBLEDevice {
            return mDeviceMapList.getOrPut(pBluetoothDevice.address) {
                VasBLEDevice(pBluetoothDevice)
            }
        }

        fun remove(pBluetoothDevice: BluetoothDevice) {
            mDeviceMapList.remove(pBluetoothDevice.address)
        }
    }

    private var mName: String? = null

    fun setName(pName: String?) {
        mName = pName
    }

    /**
     * A name set with setName takes precedence; otherwise the system device name is used, which
     * may be null.
     */
    override fun getName(): String? = mName ?: getDevice().name

    fun isBonded(): Boolean {
        return isState(BluetoothDevice.BOND_BONDED)
    }

    fun isUnBonded(): Boolean {
        return isState(BluetoothDevice.BOND_NONE)
    }

    private fun isState(pState: Int): Boolean {
        return getDevice().bondState == pState
    }
}
