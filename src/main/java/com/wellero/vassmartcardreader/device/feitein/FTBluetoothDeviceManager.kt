/*
 * Keeps the list of bonded Bluetooth readers whose names start with "FT_", together with the saved
 * selection, in step with the adapter. At construction it fills the list from the adapter's bonded
 * devices and registers a receiver for adapter state and bond changes. Bond changes move a device
 * between the paired list and the scan results, as successful pairDevice and unPairDevice calls
 * also do. It supplies FTBluetoothCardReader and FTBluetoothDeviceScanner instances to its base
 * class and rebuilds the list before each scan.
 */
package com.wellero.vassmartcardreader.device.feitein

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.wellero.vas.smartcardreader.data.ReadCardKey
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.utils.StorageUtility
import com.wellero.vassmartcardreader.BluetoothDeviceManager
import com.wellero.vassmartcardreader.CardReader
import com.wellero.vassmartcardreader.DeviceScanner
import com.wellero.vassmartcardreader.DeviceType
import com.wellero.vassmartcardreader.device.VasBTDevice
import com.wellero.vassmartcardreader.utils.BluetoothPairUtils

import io.reactivex.Observable

class FTBluetoothDeviceManager(context: Context) : FTDeviceManager<VasBTDevice>(context), BluetoothDeviceManager<VasBTDevice> {

    companion object {
        /**
         * The name prefix is the only test, and it is case sensitive: "FT_ABC" passes, "ft_ABC"
         * does not, and a device with a null name never does.
         */
        fun isFeiteinBluetoothDevice(pDevice: BluetoothDevice): Boolean {
            val deviceName = pDevice.name
            return deviceName != null && deviceName.startsWith("FT_")
        }
    }

    /**
     * This is null on hardware without Bluetooth, which is why initDeviceList reaches it through
     * safe calls.
     */
    private val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    /**
     * The list is filled before the receiver is registered, so broadcasts adjust a list that
     * already reflects current bonds.
     */
    init {
        initDeviceList()
        observeBluetoothState()
    }

    private fun initDeviceList() {
        // A null or disabled adapter, or an empty bonded set, clears both the list and the
        // selection. A null bonded set does not take this path, because null == true is false;
        // instead clearDeviceList(false) runs, the let below is skipped, and the selection is
        // kept.
        if (mBluetoothAdapter?.isEnabled != true || mBluetoothAdapter.bondedDevices?.isEmpty() == true) {
            clearDeviceList()
            removeSelectedDevice()
            return
        }

        // This path passes false to the base clear, unlike the early return above. The list is
        // then replaced with the filtered bonded devices.
        clearDeviceList(false)
        mBluetoothAdapter.bondedDevices?.let { pDevices ->
            val pairedDevices = mutableListOf<VasBTDevice>()
            for (bluetoothDevice in pDevices) {
                if (isFeiteinBluetoothDevice(bluetoothDevice)) {
                    pairedDevices.add(VasBTDevice.obtain(bluetoothDevice))
                }
            }

            setDeviceList(pairedDevices)
            // An existing selection is kept; the stored address is looked up only when nothing is
            // selected.
            if (getSelectedDevice() == null) {
                loadSelectedDevice()
            }
        }
    }

    private fun loadSelectedDevice() {
        // The stored value is compared with device addresses below, so it is used as an address
        // whatever the key is called.
        val btDeviceAddress = StorageUtility.loadPreference(context, ReadCardKey.SHARE_SERVICE, ReadCardKey.SELECT_BT_NAME)
        val pairedDevices = getDeviceList()
        // If the stored value is missing or matches no paired device, the selection stays unset.
        if (pairedDevices.isNotEmpty() && btDeviceAddress != null) {
            for (mPairedDevice in pairedDevices) {
                if (btDeviceAddress == mPairedDevice.getDevice().address) {
                    setSelectedDevice(mPairedDevice)
                    break
                }
            }
        }
    }

    override fun getDeviceType(): DeviceType = DeviceType.BT2

    override fun initCardReader(pDevice: VasBTDevice, pSecretKey: String?): CardReader {
        return FTBluetoothCardReader(context, pDevice, pSecretKey)
    }

    override fun initDeviceScanner(): DeviceScanner<VasBTDevice> {
        return FTBluetoothDeviceScanner(context)
    }

    private fun observeBluetoothState() {
        val bluetoothFilter = IntentFilter()
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        bluetoothFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(pContext: Context, pIntent: Intent) {
                when (pIntent.action) {
                    // A change in adapter state rebuilds the whole list, and turning Bluetooth off
                    // also ends any running scan.
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        initDeviceList()
                        if (!mBluetoothAdapter.isEnabled) {
                            stopScan()
                        }
                    }

                    BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                        val bluetoothDevice = pIntent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)!!
                        // Bond changes of devices without the FT_ prefix are ignored.
                        if (!isFeiteinBluetoothDevice(bluetoothDevice)) {
                            return
                        }

                        val vasBTDevice = VasBTDevice.obtain(bluetoothDevice)
                        // BOND_NONE returns an unpaired reader to the scan results, and
                        // BOND_BONDED moves it into the paired list. BOND_BONDING matches neither
                        // branch and changes nothing.
                        when (bluetoothDevice.bondState) {
                            BluetoothDevice.BOND_NONE -> {
                                removeDevice(vasBTDevice)
                                addScanDevice(vasBTDevice)
                            }

                            BluetoothDevice.BOND_BONDED -> {
                                removeScanDevice(vasBTDevice)
                                addDevice(vasBTDevice)
                            }
                        }
                    }
                }
            }
        }, bluetoothFilter)
    }

    override fun startScan() {
        // Refreshing first means the paired list reflects current bonds when the base scan begins.
        initDeviceList()
        super.startScan()
    }

    /**
     * The list update sits inside map, so it runs only when a subscriber triggers the bond
     * request. It applies only to emitted devices that report bonded; other devices pass through
     * unchanged.
     */
    override fun pairDevice(pDevice: VasBTDevice): Observable<VasBTDevice> {
        return BluetoothPairUtils.createBond(context, mBluetoothAdapter, pDevice)
            .map {
                if (it.isBonded()) {
                    addDevice(it)
                    removeScanDevice(it)
                }
                it
            }
    }

    override fun unPairDevice(pDevice: VasBTDevice): Observable<VasBTDevice> {
        return BluetoothPairUtils.removeBond(context, mBluetoothAdapter, pDevice)
            .map {
                // This mirrors pairDevice: only a device that reports unbonded leaves the paired
                // list and returns to the scan results.
                if (it.isUnBonded()) {
                    removeDevice(it)
                    addScanDevice(it)
                }
                it
            }
    }
}
