/*
 * Drives an FTDI serial adapter through the D2xx library as one ElneTorDeviceImpl backend. onOpen
 * opens the device and sets 115200 baud, 8 data bits, 1 stop bit and no parity. send, receive and
 * isOpen then share the FT_Device handle. receive waits for data and drains it in chunks through
 * the reused 4 KB mReadBuffer.
 */
package com.elnetor.usb

import android.content.Context
import com.elnetor.ElneTorDeviceImpl
import com.elnetor.exception.ElneTorException
import com.elnetor.exception.OPEN_FAIL
import com.elnetor.exception.READ_FAIL
import com.elnetor.exception.SEND_FAIL
import com.ftdi.j2xx.D2xxManager
import com.ftdi.j2xx.FT_Device

class UsbDevice3( private val mContext:Context
                , private val mUsbDevice: android.hardware.usb.UsbDevice) : ElneTorDeviceImpl() {


    private var mD2xxManager: D2xxManager
    private var mFTDevice: FT_Device? = null
    private val mReadBuffer = ByteArray(1024 * 4)

    init{
        mD2xxManager = D2xxManager.getInstance(mContext)
    }
    override fun onOpen() {
        // The device list is rebuilt on every open; if opening fails, isOpen stays false and
        // OPEN_FAIL is thrown before any setup runs.
        mD2xxManager.createDeviceInfoList(mContext)
        mFTDevice = mD2xxManager.openByUsbDevice(mContext, mUsbDevice)
        if( !isOpen ) {
            throw ElneTorException(OPEN_FAIL)
        }

        mFTDevice?.setBitMode(0x00, D2xxManager.FT_BITMODE_RESET)
        mFTDevice?.setBaudRate(115200)
        mFTDevice?.setDataCharacteristics(
            D2xxManager.FT_DATA_BITS_8,
            D2xxManager.FT_STOP_BITS_1,
            D2xxManager.FT_PARITY_NONE
        )
        mFTDevice?.setFlowControl(0, 0x0b.toByte(), 0x0d.toByte())
        mFTDevice?.purge(2)
        mFTDevice?.restartInTask()


    }

    override fun onClose() {
        mFTDevice?.close()
    }

    override val isOpen: Boolean
        get() = this.mFTDevice?.isOpen ?: false

    override fun send(pByteArray: ByteArray) {
        if( !isOpen ) {
            throw ElneTorException(SEND_FAIL)
        }
        mFTDevice?.purge(1)
        var write = mFTDevice?.write(pByteArray)
        // This reads as (write ?: -1) < 0, so a missing device and a negative write both count as
        // a failure.
        if( write ?: -1 < 0 ) {
            throw ElneTorException(SEND_FAIL)
        }
    }

    override fun receive(): ByteArray {
        if( !isOpen ) {
            throw ElneTorException(READ_FAIL)
        }

        var buffer = mutableListOf<Byte>()

        var ftDevice = mFTDevice!!

        // 데이터가 아직 없다면 데이터를 받을 수 있을 때까지 대기
        var rx = ftDevice.queueStatus
        // If the device closes while waiting, rx stays at 0, so the drain loop is skipped and an
        // empty array is returned; an interrupted sleep is ignored.
        while (isOpen && rx <= 0) {
            try {
                Thread.sleep(50)
            } catch (e: Exception) {
            }
            rx = ftDevice.queueStatus
        }

        // Each pass reads the queued count, capped at 4096 bytes; a failed read throws and
        // discards the bytes already gathered.
        while( rx > 0 ) {
            var read = rx
            if( read > mReadBuffer.size) {
                read = mReadBuffer.size
            }

            var ret = ftDevice.read(mReadBuffer, read )
            if( ret <= 0 ) {
                throw ElneTorException(READ_FAIL)
            }
            buffer.addAll( mReadBuffer.slice(IntRange(0, ret-1) ))

            rx = ftDevice.queueStatus
            // An empty queue is checked again after 15 ms and then after 5 ms, so a reply that
            // arrives in two bursts 10 ms apart is returned as one array.
            if( rx == 0 ) {
                Thread.sleep(15)
                rx = ftDevice.queueStatus
                if( rx == 0 ) {
                    Thread.sleep(5)
                    rx = ftDevice.queueStatus
                }
            }
        }

        return buffer.toByteArray()
    }

    override fun receiveControl(): ByteArray {
        return ByteArray(1024)
    }

    class ReadThread(private val mFtDevice: FT_Device)  : Thread() {

        override fun run() {
            val buffer = ByteArray(1024)
            while( mFtDevice.isOpen ) {
                try {
                    sleep(50)
                } catch (e: InterruptedException) {
                }
                var read = mFtDevice.queueStatus
                if( read <= 0 ){
                    continue
                }
                if( read > buffer.size) {
                    read = buffer.size
                }

                mFtDevice.read(buffer, read )
                val received = buffer.sliceArray(IntRange(0, read-1) )
            }
        }
    }
}
