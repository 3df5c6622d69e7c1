package com.wellero.vas.readcard.vascardwrapper.smartcardreader.data;

/**
 * String keys kept in one place so every caller uses the same spelling.
 */
public class ReadCardKey {

    public static String SHARE_SERVICE    = "Service" ;
    public static String SELECT_BT_NAME   = "select_bt_name";
    public static String SELECT_USB_NAME  = "select_usb_name";
}
