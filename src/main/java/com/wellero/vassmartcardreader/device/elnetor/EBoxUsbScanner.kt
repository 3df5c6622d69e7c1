/*
 * Scans once over the USB devices the system currently reports, emits each one whose deviceId is
 * not in the ignore list as a VasUsbDevice, then completes.
 */
package com.wellero.vassmartcardreader.device.elnetor

import android.content.Context
import android.hardware.usb.UsbManager
import com.wellero.vassmartcardreader.DeviceScanner
import com.wellero.vassmartcardreader.device.VasUsbDevice
import com.wellero.vassmartcardreader.kotlin.onComplete2
import com.wellero.vassmartcardreader.kotlin.onNext2
import io.reactivex.ObservableEmitter

class EBoxUsbScanner(private val mContext: Context) : DeviceScanner<VasUsbDevice>() {

    private val mUsbManager: UsbManager = mContext.getSystemService(Context.USB_SERVICE) as UsbManager

    override fun onStartScan(pScanObservableEmitter: ObservableEmitter<VasUsbDevice>, pIgnoreList: List<VasUsbDevice>?) {
        mUsbManager.deviceList?.values?.also {

            // Ignored devices are matched by deviceId and collected without duplicates; for
            // example, ignoring ids 3 and 3 gives [3], so a device with id 3 is skipped and one
            // with id 5 is emitted.
            val currentDeviceIdList = ArrayList<Int>()

            pIgnoreList?.forEach { device ->
                val deviceId = device.getDevice().deviceId
                if (!currentDeviceIdList.contains(deviceId)) {
                    currentDeviceIdList.add(deviceId)
                }
            }

            it.forEach { usbDevice ->
                if (!currentDeviceIdList.contains(usbDevice.deviceId)) {
                    pScanObservableEmitter.onNext2(VasUsbDevice.obtain(usbDevice))
                }
            }
        }
        // Completion is signalled even when deviceList is null, so such a scan ends without
        // emitting any device.
        pScanObservableEmitter.onComplete2()
    }

}
