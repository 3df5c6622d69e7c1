/*
 * Opens an Android USB device as a 115200 baud, 8N1 serial port without flow control, and turns
 * its callback chunks into whole replies. Chunks go to ReadThread, which buffers them until 50 ms
 * pass with no new data, then writes the burst into an ElneTorInputStream. send clears that queue
 * before writing, and receive blocks for the first byte and then drains what is queued; both throw
 * ElneTorException when the device is not open.
 */
package com.elnetor.usb

import android.content.Context
import android.hardware.usb.UsbManager
import com.elnetor.ElneTorDeviceImpl
import com.elnetor.ElneTorInputStream
import com.elnetor.exception.ElneTorException
import com.elnetor.exception.OPEN_FAIL
import com.elnetor.exception.READ_FAIL
import com.elnetor.exception.SEND_FAIL
import com.felhr.usbserial.UsbSerialDevice
import com.felhr.usbserial.UsbSerialInterface
import java.io.IOException
import java.io.InputStream

/**
 * USB serial link to the box. Incoming chunks are grouped into bursts by ReadThread and queued in
 * an ElneTorInputStream for receive().
 */
class UsbDevice(private val mContext: Context, private val mUsbDevice: android.hardware.usb.UsbDevice) : ElneTorDeviceImpl() {

    private val mUsbManager: UsbManager = mContext.getSystemService(Context.USB_SERVICE) as UsbManager

    private var mUsbSerialDevice: UsbSerialDevice? = null
    private var mDataInputStream: ElneTorInputStream? = null
    private var mReadThread: ReadThread? = null

    override val isOpen: Boolean
        get() = mUsbSerialDevice != null

    @Throws(IOException::class)
    override fun onOpen() {
        // Permission must already be granted; without it, opening fails with OPEN_FAIL before any
        // connection is made.
        if (!mUsbManager.hasPermission(mUsbDevice))
            throw ElneTorException(OPEN_FAIL)

        try {
            val connection = mUsbManager.openDevice(mUsbDevice)
            mUsbSerialDevice = UsbSerialDevice.createUsbSerialDevice(mUsbDevice, connection)
            // A null result means the device could not be wrapped; the throw is caught below and
            // surfaces as OPEN_FAIL.
            if (mUsbSerialDevice == null) {
                connection?.close()
                throw ElneTorException(OPEN_FAIL)
            }
            mUsbSerialDevice?.let {
                it.open()
                it.setBaudRate(115200)
                it.setDataBits(UsbSerialInterface.DATA_BITS_8)
                it.setStopBits(UsbSerialInterface.STOP_BITS_1)
                it.setParity(UsbSerialInterface.PARITY_NONE)
                it.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF)

                it.getInputStream()

                // Each chunk from the serial callback is handed to the current ReadThread, if one
                // exists.
                it.read(object : UsbSerialInterface.UsbReadCallback {
                    override fun onReceivedData(bs: ByteArray?) {
                        mReadThread?.let { t ->
                            t.read(bs!!)
                        }
                    }
                })

                // A ReadThread left from an earlier open is stopped so it no longer feeds its old
                // stream.
                mReadThread?.let {
                    it.stopRead()
                }
                mDataInputStream = ElneTorInputStream()
                mReadThread = ReadThread(mDataInputStream!!)
            }
        } catch (e: Exception) {
            // Undoes whatever was set up; any failure in this block is rethrown as OPEN_FAIL.
            mReadThread?.let {
                it.stopRead()
            }
            mDataInputStream?.let {
                it.close()
            }
            mUsbSerialDevice?.let {
                it.close()
            }
            mUsbSerialDevice = null
            throw ElneTorException(OPEN_FAIL)
        }
    }

    override fun onClose() {
        mReadThread?.let {
            it.stopRead()
        }
        mUsbSerialDevice?.let {
            it.close()
        }
        mUsbSerialDevice = null
        mDataInputStream?.let {
            it.close()
        }
        mDataInputStream = null
    }

    @Throws(IOException::class)
    override fun send(pByteArray: ByteArray) {
        // Drops bytes left from earlier replies so the next receive returns only the answer to
        // this write.
        mDataInputStream?.let {
            it.clear()
        }
        if (mUsbSerialDevice == null)
            throw ElneTorException(SEND_FAIL)

        mUsbSerialDevice!!.write(pByteArray)
    }

    @Throws(IOException::class)
    override fun receive(): ByteArray {
        if (mDataInputStream == null)
            throw ElneTorException(READ_FAIL)

        return readFromInputStream(mDataInputStream as InputStream)
    }

    /**
     * No separate control read exists here; every call throws READ_FAIL.
     */
    override fun receiveControl(): ByteArray {
        throw ElneTorException(READ_FAIL)
    }

    private fun readFromInputStream(pInputStream: InputStream): ByteArray {
        val list = mutableListOf<Byte>()
        // Blocks until a burst arrives, then takes the rest using available(); for example, a
        // 5-byte burst yields 1 byte here and 4 below.
        list.add(pInputStream.read().toByte())
        val bs = ByteArray(pInputStream.available())
        if (pInputStream.read(bs) > 0)
            list.addAll(bs.toList())

        return list.toByteArray()
    }

    /**
     * One Thread object serves one burst: it is created on the first chunk and cleared when the
     * burst is flushed.
     */
    class ReadThread(private val mElneTorInputStream: ElneTorInputStream) : Runnable {

        private val mReadBuffer = ArrayList<Byte>()
        private var mReadThread: Thread? = null
        private var mStopRead = false
        private val mWaitTime = 50L
        /**
         * Flush deadline, moved forward by every chunk; for example, chunks at 0 and 30 ms flush
         * at about 80 ms.
         */
        private var mNextTime: Long = 0

        // Waits until no data has arrived for mWaitTime, then passes the collected bytes to the stream
        override fun run() {
            var current = System.currentTimeMillis()
            // Re-checks after each sleep because read() may have moved the deadline meanwhile.
            while (current < mNextTime) {
                try {
                    Thread.sleep(mNextTime - current)
                } catch (e: Exception) {
                }
                current = System.currentTimeMillis()
            }
            // Held against read(), so a chunk arriving now waits and then starts a new burst.
            synchronized(this) {
                mReadThread = null
                if (!mStopRead)
                    // After stopRead, the burst is discarded instead of written.
                    mElneTorInputStream.write(mReadBuffer.toByteArray())

                mReadBuffer.clear()
            }
        }

        @Synchronized
        fun read(pByteArray: ByteArray) {
            if (mStopRead)
                return

            if (mReadThread == null) {
                mReadThread = Thread(this)
                mReadBuffer.clear()
            }

            mReadBuffer.addAll(pByteArray.toList())
            mNextTime = System.currentTimeMillis() + mWaitTime
            if (!mReadThread!!.isAlive) {
                mReadThread!!.start()
            }
        }

        fun stopRead() {
            // Nothing resets this flag, so a stopped ReadThread ignores all later chunks; onOpen
            // builds a new one.
            mStopRead = true
        }
    }
}
