package com.elnetor

import com.wellero.vassmartcardreader.utils.FtConvert
import java.io.IOException
import java.io.InputStream
import java.util.Collections

/**
 * Byte queue fed by write() and drained by read(); read() blocks while empty until data arrives or
 * the stream is closed.
 */
open class ElneTorInputStream : InputStream() {

    private val mList = Collections.synchronizedList(mutableListOf<Byte>())
    private var mClose = false
    private val mSync = Object()

    val isClose: Boolean
        get() = mClose

    @Throws(IOException::class)
    fun write(pByteArray: ByteArray) {
        checkClose()
        // Bytes are queued before notify, so a woken reader finds them.
        mList.addAll(pByteArray.toList())
        synchronized(mSync) {
            mSync.notify()
        }
    }

    override fun close() {
        if (mClose)
            return

        // Clears before setting the flag, because clear() throws once closed.
        clear()
        mClose = true
        synchronized(mSync) {
            mSync.notify()
        }
        super.close()
    }

    override fun available(): Int = mList.size

    override fun read(): Int {
        checkClose()
        // Checks and waits under the lock write() notifies on, so a write cannot slip in between.
        // Waits once only; if the queue is still empty on wake-up, read() returns -1 instead of
        // waiting again.
        synchronized(mSync) {
            if (available() == 0) {
                try {
                    mSync.wait()
                } catch (e: Exception) {
                }
            }
        }
        checkClose()
        return if (mList.size == 0)
            -1
        else
            FtConvert.byteToInt(mList.removeAt(0))
    }

    @Throws(IOException::class)
    fun clear() {
        checkClose()
        mList.clear()
    }

    private fun checkClose() {
        if (mClose)
            throw IOException("Stream closed")
    }
}
