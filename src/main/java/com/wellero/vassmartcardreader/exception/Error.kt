/*
 * Failure kinds of the reader library, each with a numeric code and a message that VasException
 * carries.
 */
package com.wellero.vassmartcardreader.exception

/**
 * Errors of the reader library. VasExceptionMapper turns them into the codes the pages show.
 */
enum class Error(val code: Int, val message: String) {
    Fail(1115, "Fail"),
    CardNotFound(1113, "Card not found"),
    WrongCardTypeError(1118, "Wrong type card"),
    InvalidSecretKey(1119, "Invalid secret key"),
    APDUStatusSizeError(1116, "Invalid APDU status size"),
    MalformedAPDU(1117, "Malformed APDU"),
    MalformedTLV(1121, "Malformed TLV"),
    /**
     * Device-level errors use codes in the 400s, and card and APDU errors use 1113 to 1121.
     */
    PermissionDenied(413, "Permission denied for device"),
    DeviceNotFound(414, "Device not found"),
    DeviceNotConnected(425, "Device not connected"),
    DeviceNotSupport(463, "Device not supported"),
    BluetoothNotEnable(464, "Bluetooth is disabled")
}
