/*
 * Holds the numeric codes and default English messages that the wrapper reports for reader and
 * card failures; VasExceptionMapper pairs these codes with their messages when it builds a
 * VasException.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.exception;

public interface Error {

    /**
     * Device-side codes sit in the 400s, and each one has a message constant of the same meaning
     * below; the mapper picks 424 or 414 for a missing device by device type.
     */
    int USB_PERMISSION_DENIED_ERROR_CODE = 413;
    int USB_DEVICE_NOT_FOUND_ERROR_CODE = 414;
    int BLUETOOTH_DEVICE_NOT_FOUND_ERROR_CODE = 424;
    int DEVICE_NOT_CONNECTED_ERROR_CODE = 425;
    int BLUETOOTH_IS_DISABLED_ERROR_CODE = 464;

    String BLUETOOTH_IS_DISABLED_ERROR = "Bluetooth is disabled";
    String BLUETOOTH_DEVICE_NOT_FOUND_ERROR = "Device not found (bt2.0)";
    String DEVICE_NOT_CONNECT_ERROR = "Device not connected";
    String USB_PERMISSION_DENIED_ERROR = "Permission denied for device (usb)";
    String USB_DEVICE_NOT_FOUND_ERROR = "Device not found (usb)";

    /**
     * Card and service codes sit above 1000; 1115 is what the mapper falls back to for any library
     * error it has no entry for.
     */
    int CARD_NOT_FOUND_ERROR_CODE = 1113;
    int FAIL_ERROR_CODE = 1115;
    int WRONG_TYPE_CARD_ERROR_CODE = 1118;
    int INVALID_SECRET_KEY_ERROR_CODE = 1119;
    int SERVICE_RELEASED_ERROR_CODE = 1120;

    String CARD_NOT_FOUND_ERROR = "Card not found";
    String FAIL_ERROR = "Fail";
    String WRONG_TYPE_CARD_ERROR = "Wrong type card";
    String INVALID_SECRET_KEY_ERROR = "Invalid secret key";
    String SERVICE_RELEASED_ERROR = "Service already released";

}
