/*
 * Conversions between hex strings, bytes, integers and ASCII text for APDU traffic.
 */
package com.wellero.vassmartcardreader.utils

object FtConvert {

    fun hexStringToBytes(pHex: String): ByteArray {
        // An odd length loses its last digit, and a pair that is not hex throws
        // NumberFormatException. For example, "90 00" gives 0x90 and 0x00.
        val hex = pHex.replace(" ", "")
        return ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    }

    /**
     * Big-endian, unsigned.
     */
    fun byteArray2Int(pBytes: ByteArray): Int {
        var value = 0
        for (b in pBytes) {
            // Each byte shifts the earlier ones up 8 bits. For example, 0x90 0x00 gives 36864.
            // With more than four bytes, only the last four remain.
            value = (value shl 8) or byteToInt(b)
        }
        return value
    }

    fun byte2HexStr2(pBytes: ByteArray): String = pBytes.joinToString("") { byte2HexStr2(it) }

    fun byte2HexStr2(pByte: Byte): String = String.format("%02X", byteToInt(pByte))

    /**
     * Two hex digits of the low byte, e.g. 379 gives "7B".
     */
    fun int2HexStrInTwoDigit(pValue: Int): String = String.format("%02X", pValue and 0xFF)

    /**
     * Masking removes sign extension, so the byte -1 gives 255.
     */
    fun byteToInt(pByte: Byte): Int = pByte.toInt() and 0xFF

    fun convertString(pBytes: ByteArray): String = String(pBytes, Charsets.US_ASCII)
}
