/*
 * Assembles command APDUs as hex strings by concatenating CLA, INS, P1, P2, Lc, data and Le in
 * that order. Any field left unset adds nothing, so a command with only a header is just its four
 * bytes. The companion helpers fill in the fields for SELECT by AID and for a READ BINARY in class
 * 80.
 */
package com.wellero.vassmartcardreader.apdu

import com.wellero.vassmartcardreader.exception.Error
import com.wellero.vassmartcardreader.exception.VasException
import com.wellero.vassmartcardreader.utils.FtConvert

class APDUBuilder {

    companion object {
        fun selectApplication(pAID: String): String {
            return APDUBuilder()
                .cla("00")
                .ins("A4")
                .p1("04")
                .p2("00")
                .lc(FtConvert.int2HexStrInTwoDigit(pAID.count() / 2))
                .data(pAID)
                .build()
        }

        fun readBinary(pAddress: Int, pLength:Int): String {
            return APDUBuilder()
                .cla("80")
                .ins("B0")
                .p1(FtConvert.int2HexStrInTwoDigit(pAddress shr 8))
                .p2(FtConvert.int2HexStrInTwoDigit(pAddress))
                .lc(FtConvert.int2HexStrInTwoDigit(2))
                .data("00")
                .le(pLength)
                .build()
        }
    }

    private var cla: String = ""
    private var ins: String = ""
    private var p1: String = ""
    private var p2: String = ""
    private var lc: String = ""
    private var data: String = ""
    private var le: String = ""

    fun cla(pCla: String): APDUBuilder {
        this.cla = pCla
        return this
    }

    fun ins(pIns: String): APDUBuilder {
        this.ins = pIns
        return this
    }

    fun p1(pP1: String?): APDUBuilder {
        this.p1 = pP1 ?: ""
        return this
    }

    fun p2(pP2: String?): APDUBuilder {
        this.p2 = pP2 ?: ""
        return this
    }

    fun data(pData: String?): APDUBuilder {
        this.data = pData ?: ""
        return this
    }

    fun lc(pLc: String?): APDUBuilder {
        this.lc = pLc ?: ""
        return this
    }

    fun le(pLength: Int): APDUBuilder {
        // Le must fit in one byte. Anything outside 0..255 throws before the field changes.
        if (pLength < 0 || pLength > 255) {
            throw VasException(Error.MalformedAPDU)
        }
        this.le = FtConvert.int2HexStrInTwoDigit(pLength)
        return this
    }

    fun build(): String {
        // Fields are joined without separators or checks, so each must already be valid hex.
        // Building does not reset the fields.
        return String.format(
            "%s%s%s%s%s%s%s",
            this.cla,
            this.ins,
            this.p1,
            this.p2,
            this.lc,
            this.data,
            this.le
        )
    }

}
