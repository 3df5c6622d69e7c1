/*
 * Wraps an Android BluetoothDevice as a classic Bluetooth device. A companion cache keyed by
 * hardware address makes obtain return one shared instance per device until remove is called. The
 * name comes from the system device, and bond checks compare its bondState.
 */
package com.wellero.vassmartcardreader.device

import android.bluetooth.BluetoothDevice
import com.wellero.vassmartcardreader.DeviceType

class VasBTDevice(pDevice: BluetoothDevice) : VasDevice<BluetoothDevice>(pDevice, DeviceType.BT2) {

    companion object {
        private val mDeviceMapList = HashMap<String, VasBTDevice>()

        fun obtain(pBluetoothDevice: BluetoothDevice): VasBTDevice {
            return mDeviceMapList.getOrPut(pBluetoothDevice.address) {
                VasBTDevice(pBluetoothDevice)
            }
        }

        fun remove(pBluetoothDevice: BluetoothDevice) {
            mDeviceMapList.remove(pBluetoothDevice.address)
        }
    }

    override fun getName(): String? = getDevice().name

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
