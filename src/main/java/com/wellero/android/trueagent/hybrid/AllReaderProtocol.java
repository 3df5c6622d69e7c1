/*
 * Extends the base protocol with a receive action and selderix_barcode and deviceinfo types, plus
 * their numeric codes.
 */
package com.wellero.android.trueagent.hybrid;

public interface AllReaderProtocol extends TrueAgentProtocol {
    String SELDERIX_BARCODE = "selderix_barcode";
    String RECEIVE = "receive";
    String DEVICE_INFO = "deviceinfo";

    int ACTION_RECEIVE = 1314;
    int TYPE_SELDERIX_BARCODE = 1827;
    int TYPE_DEVICE_INFO = 1828;
}
