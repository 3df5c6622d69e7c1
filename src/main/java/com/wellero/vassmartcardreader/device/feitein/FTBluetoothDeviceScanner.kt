/*
 * Discovers unpaired Bluetooth readers and emits each one once to the scan emitter. onStartScan
 * checks the adapter and records the emitter and the addresses to skip, then doStartScan registers
 * a receiver and starts discovery. Found devices pass through the filters in
 * onBluetoothDeviceFound. onStopScan cancels discovery, unregisters the receiver and clears the
 * shared state; the receiver itself calls stopScan when discovery finishes or Bluetooth turns off.
 */
package com.wellero.vassmartcardreader.device.feitein

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.wellero.vassmartcardreader.DeviceScanner
import com.wellero.vassmartcardreader.device.VasBTDevice
import com.wellero.vassmartcardreader.exception.Error
import com.wellero.vassmartcardreader.exception.VasException
import com.wellero.vassmartcardreader.kotlin.onError2
import com.wellero.vassmartcardreader.kotlin.onNext2

import io.reactivex.ObservableEmitter

class FTBluetoothDeviceScanner(private val mContext: Context) : DeviceScanner<VasBTDevice>() {

    private val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    private var mBluetoothBroadcastReceiver: BroadcastReceiver? = null
    /**
     * Holds the addresses passed in to skip plus every address already emitted in this scan, so it
     * also filters duplicates.
     */
    private val mIgnoreAddressList = mutableListOf<String>()
    /**
     * Set only while a scan runs and null after onStopScan, so a late found device emits nothing.
     */
    private var mScanObservableEmitter: ObservableEmitter<VasBTDevice>? = null

    /**
     * A missing or disabled adapter ends the scan with an error before any state is stored or any
     * receiver is registered.
     */
    override fun onStartScan(pScanObservableEmitter: ObservableEmitter<VasBTDevice>, pIgnoreList: List<VasBTDevice>?) {
        if (mBluetoothAdapter == null) {
            pScanObservableEmitter.onError2(VasException(Error.DeviceNotSupport))
            return
        }

        if (!mBluetoothAdapter.isEnabled) {
            pScanObservableEmitter.onError2(VasException(Error.BluetoothNotEnable))
            return
        }

        mScanObservableEmitter = pScanObservableEmitter
        // Cleared at each start so that addresses from an earlier scan do not hide devices now.
        mIgnoreAddressList.clear()
        pIgnoreList?.let {
            for (device in it) {
                val bluetoothDevice = device.getDevice()
                mIgnoreAddressList.add(bluetoothDevice.address)
            }
        }
        doStartScan()
    }

    override fun onStopScan() {
        mBluetoothAdapter.cancelDiscovery()
        // The null check skips unregistering when no receiver is held, for example after
        // onStartScan returned early.
        mBluetoothBroadcastReceiver?.apply {
            mContext.unregisterReceiver(this)
        }
        mIgnoreAddressList.clear()
        mScanObservableEmitter = null
        mBluetoothBroadcastReceiver = null
    }

    private fun doStartScan() {
        val mIntentFilter = IntentFilter()
        mIntentFilter.addAction(BluetoothDevice.ACTION_FOUND)
        mIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        mIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)

        mBluetoothBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    BluetoothDevice.ACTION_FOUND -> {
                        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)!!
                        onBluetoothDeviceFound(device)
                    }
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                        stopScan()
                    }
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        if (!mBluetoothAdapter.isEnabled) {
                            stopScan()
                        }
                    }
                }
            }
        }
        // The receiver is registered before discovery starts so that early ACTION_FOUND broadcasts
        // are not missed.
        mContext.registerReceiver(mBluetoothBroadcastReceiver, mIntentFilter)
        mBluetoothAdapter.startDiscovery()
    }

    private fun onBluetoothDeviceFound(pBluetoothDevice: BluetoothDevice) {
        // Bonded and bonding devices are skipped, since these scan results list only unpaired
        // devices.
        if (pBluetoothDevice.bondState != BluetoothDevice.BOND_NONE) {
            return
        }

        if (!FTBluetoothDeviceManager.isFeiteinBluetoothDevice(pBluetoothDevice)) {
            return // Bypass for other devices
        }

        if (mIgnoreAddressList.contains(pBluetoothDevice.address)) {
            return
        }

        // The address is recorded before emitting, so a device found twice in one discovery is
        // emitted once. The first report of address A emits it, and the second returns at the
        // check above.
        mIgnoreAddressList.add(pBluetoothDevice.address)

        mScanObservableEmitter?.onNext2(VasBTDevice.obtain(pBluetoothDevice))
    }
}
