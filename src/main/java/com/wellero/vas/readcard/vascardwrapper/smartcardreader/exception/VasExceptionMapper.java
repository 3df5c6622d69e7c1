/*
 * Translates a VasException raised by the reader library into one that carries this wrapper's own
 * code and message. The constructor fills a fixed table once, mapping library error codes to
 * wrapper errors. map checks that table first. If the code is not there, map handles a missing
 * device by device type and otherwise falls back to the generic failure. The resulting code is
 * then looked up in ServiceBoxErrorMessageMapper, and a non-empty message from there replaces the
 * default text.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.exception;

import android.content.Context;
import android.text.TextUtils;

import com.wellero.vas.smartcardreader.service.ServiceBoxErrorMessageMapper;
import com.wellero.vassmartcardreader.DeviceType;
import com.wellero.vassmartcardreader.exception.VasException;

import java.util.Hashtable;

public class VasExceptionMapper {

    private ServiceBoxErrorMessageMapper mServiceBoxErrorMessageMapper;
    /**
     * Keyed by library error code; the VasException instances stored here are returned as they are
     * whenever no override message exists.
     */
    private Hashtable<Integer, VasException> mMapper = new Hashtable<>();

    public VasExceptionMapper(Context context) {
        mServiceBoxErrorMessageMapper = new ServiceBoxErrorMessageMapper(context);
        mMapper.put(com.wellero.vassmartcardreader.exception.Error.BluetoothNotEnable.getCode(), new VasException(Error.BLUETOOTH_IS_DISABLED_ERROR_CODE, Error.BLUETOOTH_IS_DISABLED_ERROR));
        mMapper.put(com.wellero.vassmartcardreader.exception.Error.PermissionDenied.getCode(), new VasException(Error.USB_PERMISSION_DENIED_ERROR_CODE, Error.USB_PERMISSION_DENIED_ERROR));
        mMapper.put(com.wellero.vassmartcardreader.exception.Error.CardNotFound.getCode(), new VasException(Error.CARD_NOT_FOUND_ERROR_CODE, Error.CARD_NOT_FOUND_ERROR));
        mMapper.put(com.wellero.vassmartcardreader.exception.Error.WrongCardTypeError.getCode(), new VasException(Error.WRONG_TYPE_CARD_ERROR_CODE, Error.WRONG_TYPE_CARD_ERROR));
        mMapper.put(com.wellero.vassmartcardreader.exception.Error.DeviceNotConnected.getCode(), new VasException(Error.DEVICE_NOT_CONNECTED_ERROR_CODE, Error.DEVICE_NOT_CONNECT_ERROR));
        mMapper.put(com.wellero.vassmartcardreader.exception.Error.InvalidSecretKey.getCode(), new VasException(Error.INVALID_SECRET_KEY_ERROR_CODE, Error.INVALID_SECRET_KEY_ERROR));
    }

    /**
     * deviceType only matters for DeviceNotFound: BT2 gives 424, and any other value, null
     * included, gives 414.
     */
    public VasException map(VasException exception, DeviceType deviceType) {
        VasException error = mMapper.get(exception.getCode());
        if (error == null) {
            // DeviceNotFound is kept out of the table because its result depends on the device
            // type.
            if (exception.getCode() == com.wellero.vassmartcardreader.exception.Error.DeviceNotFound.getCode()) {
                if (deviceType == DeviceType.BT2) {
                    error = new VasException(Error.BLUETOOTH_DEVICE_NOT_FOUND_ERROR_CODE, Error.BLUETOOTH_DEVICE_NOT_FOUND_ERROR);
                } else {
                    error = new VasException(Error.USB_DEVICE_NOT_FOUND_ERROR_CODE, Error.USB_DEVICE_NOT_FOUND_ERROR);
                }
            } else {
                error = new VasException(Error.FAIL_ERROR_CODE, Error.FAIL_ERROR);
            }
        }
        int errorCode = error.getCode();
        String message = mServiceBoxErrorMessageMapper.getMessage(errorCode);
        // An empty or null message keeps the default text; for example, code 1113 with no mapped
        // message returns the table's own "Card not found" exception.
        if (TextUtils.isEmpty(message)) {
            return error;
        } else {
            return new VasException(errorCode, message);
        }
    }
}
