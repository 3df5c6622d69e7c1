/*
 * Holds one command APDU as a hex string together with the card's reply: SW1 is stored as
 * statusCode, SW2 as dataSize, and any response bytes as data. The transmitter fills an instance
 * through setResponse and then, for follow-up reads, setData. The status checks look only at SW1
 * to decide whether more commands are needed. Until setResponse runs, the status fields are null
 * and every status check returns false.
 */
package com.wellero.vassmartcardreader.apdu

import com.wellero.vassmartcardreader.exception.Error
import com.wellero.vassmartcardreader.exception.VasException
import com.wellero.vassmartcardreader.utils.FtConvert
import java.nio.charset.Charset

class APDU(
    val command: String
) {
    private var mStatusCode: Byte? = null
    /**
     * SW2 is used as a length when SW1 is 0x61 or 0x6C.
     */
    private var mDataSize: Byte? = null
    private var mData: ByteArray? = null

    val statusCode: Byte?
        get() = this.mStatusCode

    val dataSize: Byte?
        get() = this.mDataSize

    val dataSizeAsInt: Int?
        get() = this.dataSize.toInt()

    val data: ByteArray?
        get() = this.mData

    private fun Byte?.toInt(): Int? {
        return this?.let { FtConvert.byteToInt(it) }
    }

    // SW1 0x90 means success; 0x61 and 0x6C also lead to a follow-up command
    fun isSuccess(): Boolean {
        return (this.mStatusCode != null && this.mStatusCode == 0x90.toByte()) ||
                this.isHasData() ||
                this.isHasNewLength()
    }

    // SW1 0x61: response data is available, SW2 holds its length
    fun isHasData(): Boolean {
        return this.mStatusCode != null && this.mStatusCode == 0x61.toByte()
    }

    // SW1 0x6C: wrong Le, SW2 holds the exact length to resend with
    fun isHasNewLength(): Boolean {
        return this.mStatusCode != null && this.mStatusCode == 0x6C.toByte()
    }

    internal fun setResponse(pResponse: ByteArray) {
        // Only the two status bytes are accepted. Any other count throws before the previous
        // status is overwritten.
        if (pResponse.count() != 2) {
            throw VasException(Error.APDUStatusSizeError)
        }

        this.mStatusCode = pResponse[0]
        this.mDataSize = pResponse[1]
    }

    internal fun setData(pData: ByteArray) {
        this.mData = pData
    }

    internal fun getDataAsHexString(): String {
        // Returns an empty string when no data has been set.
        return this.mData?.let { FtConvert.byte2HexStr2(it) } ?: ""
    }

    @JvmOverloads
    internal fun getDataAsString(pCharset: Charset = Charsets.UTF_8): String {
        return this.mData?.let { String(it, pCharset) } ?: ""
    }

    @JvmOverloads
    internal fun splitData(pCharset: Charset = Charsets.UTF_8): List<String> {
        // With no data this yields a single empty element, because splitting "" gives [""].
        return this.getDataAsString(pCharset).split("#")
    }
}
