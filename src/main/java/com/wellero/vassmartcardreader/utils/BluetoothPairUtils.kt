/*
 * Wraps Bluetooth bonding in an Observable. changeBond registers a bond-state receiver, cancels
 * discovery, requests the change and waits. It emits the device and completes when a broadcast for
 * that device reports bonded or none, or at once when the state already equals the target. A false
 * return from the change call becomes a Fail error. Disposing, completing or failing unregisters
 * the receiver.
 */
package com.wellero.vassmartcardreader.utils

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.wellero.vassmartcardreader.device.VasBTDevice
import com.wellero.vassmartcardreader.exception.Error
import com.wellero.vassmartcardreader.exception.VasException
import com.wellero.vassmartcardreader.kotlin.onComplete2
import com.wellero.vassmartcardreader.kotlin.onError2
import com.wellero.vassmartcardreader.kotlin.onNext2

import io.reactivex.Observable

/**
 * Starts a bond change and emits the device once its bond state settles on bonded or none.
 */
object BluetoothPairUtils {

    /**
     * createBond returns false when the platform refuses to start pairing, and changeBond turns
     * that into Fail.
     */
    fun createBond(pContext: Context, pAdapter: BluetoothAdapter, pDevice: VasBTDevice): Observable<VasBTDevice> {
        return changeBond(pContext, pAdapter, pDevice, BluetoothDevice.BOND_BONDED) { it.createBond() }
    }

    /**
     * Reflection errors thrown inside the create block reach the subscriber as onError. The
     * cancellable is already set at that point, so the receiver is still unregistered.
     */
    fun removeBond(pContext: Context, pAdapter: BluetoothAdapter, pDevice: VasBTDevice): Observable<VasBTDevice> {
        // removeBond is hidden from the public API.
        return changeBond(pContext, pAdapter, pDevice, BluetoothDevice.BOND_NONE) { it.javaClass.getMethod("removeBond").invoke(it) as Boolean }
    }

    private fun changeBond(pContext: Context, pAdapter: BluetoothAdapter, pDevice: VasBTDevice, pTarget: Int,
                           pChange: (BluetoothDevice) -> Boolean): Observable<VasBTDevice> {
        // Each subscription registers its own receiver and requests the change again.
        return Observable.create { emitter ->
            val device = pDevice.getDevice()
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    val changed = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                    // Devices are matched by address because the broadcast carries its own
                    // BluetoothDevice object. In-between states such as bonding do not end the
                    // wait.
                    if (changed != null && changed.address == device.address && isSettled(changed.bondState)) {
                        emitter.onNext2(pDevice)
                        emitter.onComplete2()
                    }
                }
            }
            // The receiver is registered before the change is requested, so an early broadcast is
            // not missed.
            pContext.registerReceiver(receiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))
            // This runs on dispose, and RxJava also disposes the emitter after onComplete or
            // onError, so every ending unregisters the receiver.
            emitter.setCancellable { pContext.unregisterReceiver(receiver) }

            pAdapter.cancelDiscovery()
            if (!pChange(device)) {
                emitter.onError2(VasException(Error.Fail))
            } else if (device.bondState == pTarget) {
                emitter.onNext2(pDevice)
                emitter.onComplete2()
            }
        }
    }

    /**
     * Both end states count, whatever the target. The emitted device therefore does not say which
     * state was reached; the caller has to read its bondState.
     */
    private fun isSettled(pBondState: Int): Boolean {
        return pBondState == BluetoothDevice.BOND_BONDED || pBondState == BluetoothDevice.BOND_NONE
    }
}
