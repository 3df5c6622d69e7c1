/*
 * Drives a USB device through Android's raw host API as one ElneTorDeviceImpl backend. onOpen
 * opens the connection, claims interface 0, keeps its bulk endpoints, sends fixed control
 * transfers and then does one test receive. send and receive each make a single 2000 ms bulk
 * transfer and throw ElneTorException when the connection or the endpoint they need is missing or
 * no bytes move.
 */
package com.elnetor.usb

import android.content.Context
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbManager
import com.elnetor.ElneTorDeviceImpl
import com.elnetor.exception.ElneTorException
import com.elnetor.exception.READ_FAIL
import com.elnetor.exception.SEND_FAIL

class UsbDevice2(pContext:Context
               , private val mUsbDevice:android.hardware.usb.UsbDevice) : ElneTorDeviceImpl(){
    private val mUsbManager = pContext.getSystemService(Context.USB_SERVICE) as UsbManager
    private var mUsbConnection: UsbDeviceConnection? = null
    private var mUsbEndpointOut:UsbEndpoint? = null
    private var mUsbEndpointIn:UsbEndpoint? = null

    override fun onOpen() {
        mUsbConnection = mUsbManager.openDevice(mUsbDevice)
        val usbInterface = mUsbDevice.getInterface( 0 )
        if( this.mUsbConnection!!.claimInterface( usbInterface , true ) ) {
            // Only bulk endpoints are kept, sorted by direction; if two share a direction, the
            // later one overwrites the earlier.
            for( i in 0 until usbInterface.endpointCount ) {
                if( usbInterface.getEndpoint(i).type == UsbConstants.USB_ENDPOINT_XFER_BULK ) {
                    if( usbInterface.getEndpoint(i).direction == UsbConstants.USB_DIR_IN ) {
                        mUsbEndpointIn = usbInterface.getEndpoint(i)
                    }
                    else{
                        this.mUsbEndpointOut = usbInterface.getEndpoint(i)
                    }
                }
            }
        }
        else {
            return
        }
        // These six transfers run in this order after the endpoints are found and before the test
        // read; each has no data stage, since the buffer is null and the length 0.
        mUsbConnection?.controlTransfer(0x40, 0, 0, 0, null, 0, 0)
        mUsbConnection?.controlTransfer(0x40, 0, 1, 0, null, 0, 0)
        mUsbConnection?.controlTransfer(0x40, 0, 2, 0, null, 0, 0)
        mUsbConnection?.controlTransfer(0x40, 2, 0, 0, null, 0, 0)
        mUsbConnection?.controlTransfer(0x40, 3, 0x1A, 0, null, 0, 0)
        mUsbConnection?.controlTransfer(0x40, 4, 8, 0, null, 0, 0)

        // This single read makes onOpen throw READ_FAIL when there is no IN endpoint or no data
        // arrives within 2000 ms, after closing the connection again. The bytes it reads are dropped.
        try {
            receive()
        } catch (e: Exception) {
            onClose()
            throw e
        }

    }

    /**
     * Resetting every field makes isOpen false and makes send and receive throw until onOpen runs
     * again.
     */
    override fun onClose() {
        mUsbConnection?.close()
        mUsbConnection = null
        mUsbEndpointOut = null
        mUsbEndpointIn = null
    }

    override val isOpen: Boolean
        get() = mUsbConnection != null

    override fun send(pByteArray: ByteArray) {
        if( this.mUsbConnection == null || this.mUsbEndpointOut == null ) {
            throw ElneTorException(SEND_FAIL)
        }

        // bulkTransfer returns the byte count or a negative value, so zero or less is a failure; a
        // partial write is not retried.
        if( this.mUsbConnection!!.bulkTransfer( this.mUsbEndpointOut, pByteArray, pByteArray.size , 2000 ) <= 0 ) {
            throw ElneTorException(SEND_FAIL)
        }
    }

    override fun receive(): ByteArray {
        if( this.mUsbConnection == null || this.mUsbEndpointIn == null ) {
            throw ElneTorException(READ_FAIL)
        }

        var buffer = ByteArray(1024)
        val ret = this.mUsbConnection!!.bulkTransfer( this.mUsbEndpointIn, buffer, buffer.size, 2000 )
        if( ret <= 0 ) {
            throw ElneTorException(READ_FAIL)
        }

        // Only the bytes received are returned, so ret = 5 gives indices 0..4; at most 1024 bytes
        // come back per call.
        return buffer.sliceArray(IntRange(0, ret-1))
    }

    override fun receiveControl(): ByteArray {
        return ByteArray(1024)
    }
}
