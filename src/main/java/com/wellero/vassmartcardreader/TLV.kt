/*
 * Parses tag-length-value data into TLV objects whose tag and value are upper-case hex strings.
 * parse reads one element: a one- or two-byte tag, then a one-byte length or a 0x81/0x82 prefix
 * followed by one or two length bytes, then that many value bytes. getChildTLV reparses a value as
 * consecutive TLVs, stepping by allLength, and caches them.
 */
package com.wellero.vassmartcardreader

import com.wellero.vassmartcardreader.exception.Error.MalformedTLV
import com.wellero.vassmartcardreader.exception.VasException
import com.wellero.vassmartcardreader.utils.FtConvert

import kotlin.experimental.and

private const val TAG_HAS_2_BYTE_MASK = 0x1F.toByte()

//template
const val EMV_PROPRIETARY_TEMPLATE = "70"
const val FCI_PROPRIETARY_TEMPLATE = "A5"
const val FCI_TEMPLATE = "6F"

/**
 * These tags are upper-case hex so they match parsed tags in getChildByTag.
 */
const val DF_NAME = "84"
const val APPLICATION_LABEL = "50"
const val APPLICATION_PRIORITY_INDICATOR = "87"
const val APPLICATION_PREFERRED_NAME = "9F12"
const val PDOL = "9F38"
const val SFI = "88"
const val ISSUER_CODE_TABLE_INDEX = "9F11"
const val LANGUAGE_PREFERENCE = "5F2D"
const val EMV_RMTF_1 = "80"
const val EMV_RMTF_2 = "77"

const val APPLICATION_PRIMARY_ACCOUNT_NUMBER = "5A"
const val CARD_HOLDER_NAME = "5F20"
const val APPLICATION_EXPIRATION_DATE = "5F24"
const val APPLICATION_EFFECTIVE_DATE = "5F25"

const val ISSUER_PUBLIC_KEY_CERTIFICATE = "90"

data class TLV(
      val tag: String,
      val length: Int,
      val value: String
) {


  /**
   * Cache for getChildTLV; as a body property it is left out of the data class equals and copy.
   */
  private var mChild: List<TLV>? = null

  fun getChildTLV(): List<TLV> {

    if (mChild == null) {

      val tlvList = ArrayList<TLV>()

      var index = 0

      while (index < value.length - 1) {
        val tlv = parse(value.substring(index))
        tlvList.add(tlv)
        //all length of sub tlv
        val allLength = tlv.allLength()
        // move to next sub tlv
        index += allLength
      }

      mChild = tlvList

    }

    return mChild!!
  }

  fun getChildByTag(pTag: String): TLV? {

    for (tlv in getChildTLV()) {
      if (pTag == tlv.tag) {
        return tlv
      }
    }

    return null
  }

  /**
   * return length of tlv as hex string
   */
  fun allLength(): Int {
    // Counts hex characters, not bytes. Tag 84 with length 7 gives 2 + 14 + 2 = 18 characters,
    // which moves the getChildTLV cursor to the next sibling.
    return tag.length + value.length + (getLengthByteSize() * 2)
  }

  /**
   * number of bytes of the length field
   */
  private fun getLengthByteSize(): Int {

    val length = this.length

    return when {
      length <= 0x7F -> 1
      length <= 0xFF -> 2
      else -> 3
    }
  }


  companion object {

    fun parse(pData: String): TLV {

      val byte = FtConvert.hexStringToBytes(pData)

      return parse(byte)
    }

    fun parse(pData: ByteArray): TLV {

      if (pData.isEmpty()) {
        throw VasException(MalformedTLV)
      }

      var tag: String? = findTag(pData)
      tag = tag!!.toUpperCase()
      var index = tag!!.length / 2
      // Any first length byte other than 0x81 or 0x82 is taken as the length itself. For bytes 84
      // 07, the tag is 84, index becomes 2, and the value is bytes 2 through 8.
      var length = FtConvert.byteArray2Int(subData(pData, index, 1))

      index++
      when (length) {
        0x81 -> {
          length = FtConvert.byteArray2Int(subData(pData, index, 1))
          index++
        }
        0x82 -> {
          length = FtConvert.byteArray2Int(subData(pData, index, 2))
          index += 1 + 1
        }
      }

      var value: String? = FtConvert.byte2HexStr2(subData(pData, index, length))
      value = value!!.toUpperCase()

      return TLV(tag, length, value)
    }

    private fun findTag(pData: ByteArray): String {

      var index = 1
      val masked = (pData[0] and TAG_HAS_2_BYTE_MASK)

      // 0x9F masks to 0x1F, so its tag is two bytes, while 0x84 masks to 0x04 and stays one byte.
      if (masked == TAG_HAS_2_BYTE_MASK) {
        index = 2
      }

      val byte = pData.copyOfRange(0, index)
      return FtConvert.byte2HexStr2(byte).toUpperCase()
    }

    private fun subData(pData: ByteArray, pStartIndex: Int, pLength: Int): ByteArray {

      // A range ending exactly at the end of the data is allowed; anything past it raises
      // MalformedTLV rather than an index exception.
      if (pData.isEmpty() || pStartIndex < 0 || pStartIndex > pData.size || pStartIndex + pLength > pData.size) {
        throw VasException(MalformedTLV)
      }

      val endIndex = pStartIndex + pLength

      return pData.copyOfRange(pStartIndex, endIndex)
    }

  }

}
