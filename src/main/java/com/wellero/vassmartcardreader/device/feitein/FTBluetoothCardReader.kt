/*
 * Connects to a Bluetooth card reader from this family when a subscriber subscribes. It checks the
 * default adapter, asks the FTReader to search for readers, then opens the reader whose address
 * matches the wrapped VasBTDevice. onInitFTReader builds the FTReader that the connect path later
 * reaches through mFTReader. onConnect wraps the whole check, find and open sequence in one
 * Observable that emits this reader once and completes.
 */
package com.wellero.vassmartcardreader.device.feitein

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler

import com.zenlevex.readerScheme.FTReader
import com.wellero.vassmartcardreader.CardReader
import com.wellero.vassmartcardreader.device.VasBTDevice
import com.wellero.vassmartcardreader.exception.Error
import com.wellero.vassmartcardreader.kotlin.onComplete2
import com.wellero.vassmartcardreader.kotlin.onError2
import com.wellero.vassmartcardreader.kotlin.onNext2

import io.reactivex.Observable

class FTBluetoothCardReader(pContext: Context, pDevice: VasBTDevice, pSecretKey: String?) : FTCardReader<VasBTDevice>(pContext, pDevice, pSecretKey) {

    override fun onInitFTReader(pContext: Context, pDevice: VasBTDevice, pHandler: Handler): FTReader {
        return FTReader(pContext, pHandler, 1, 1)
    }

    /**
     * Nothing runs until subscription, because the work sits inside Observable.create. The adapter
     * checks come first, so a missing or disabled adapter is reported before any reader search.
     */
    override fun onConnect(): Observable<CardReader> {
        return Observable.create<CardReader> { it ->
            val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
            if (mBluetoothAdapter != null) {
                if (!mBluetoothAdapter.isEnabled) {
                    throwVasException(Error.BluetoothNotEnable)
                }
            } else {
                throwVasException(Error.DeviceNotSupport)
            }

            // A failure in the search is reported as DeviceNotFound and does not carry the
            // original exception.
            try {
                mFTReader.readerFind() // find reader
            } catch (e: Exception) {
                throwVasException(Error.DeviceNotFound)
            }

            // Only here does the original exception reach the subscriber, through onError2. On
            // success this reader is emitted once and the stream completes.
            try {
                openDevice(mFTReader, mDevice.getDevice())
                it.onNext2(this@FTBluetoothCardReader)
                it.onComplete2()
            } catch (e: Exception) {
                it.onError2(e)
            }

        }
    }

    /**
     * Opens pDevice only when the list from pFTReader holds a device with the same address. A null
     * or empty list, no match, or a failing readerOpen each map to DeviceNotFound.
     */
    private fun openDevice(pFTReader: FTReader, pDevice: BluetoothDevice) {
        val devices = pFTReader.deviceList as List<BluetoothDevice> // get the reader list

        if (devices == null || devices.isEmpty()) {
            throwVasException(Error.DeviceNotFound)
            return
        }

        // Matching compares address strings, not objects. For example, with list addresses [A, B]
        // and pDevice at B, index becomes 1; with no match it stays -1.
        var index = -1
        for (mDevice in devices) {
            if (mDevice.address == pDevice.address) {
                index = devices.indexOf(mDevice)
                break
            }
        }

        if (index == -1) {
            throwVasException(Error.DeviceNotFound)
            return
        } else {
            try {
                // readerOpen receives the device passed in, not the list entry; the list serves
                // only for the match check.
                pFTReader.readerOpen(pDevice)
                setDeviceIndex(0)
            } catch (e: Exception) {
                throwVasException(Error.DeviceNotFound)
            }
        }
    }
}
