/*
 * Checks whether a reply, minus its last byte, converts through FtConvert to the text held in OK;
 * the two header bytes are also exposed here.
 */
package com.elnetor

import com.wellero.vassmartcardreader.utils.FtConvert

class Response {
    companion object {
        var HEADER_1: Byte = 0x02
            private set
        val HEADER_2: Byte = 0x00
        var OK: String = "/OK"
            private set

        fun isOk(pByteArray: ByteArray): Boolean {
            val s = FtConvert.convertString(pByteArray.sliceArray(0 until pByteArray.size - 1))
            return OK == s
        }
    }
}
