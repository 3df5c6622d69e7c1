/*
 * Collects the string constants for response keys, step names, result values and user messages.
 * Only the first six are final. The rest are plain statics that any code can reassign at runtime.
 */
package com.wellero.vas.smartcardreader.data;

public class ResponseWS {

    public static final String PAIRING  = "pairing";
    public static final String CONNECT  = "connect";
    public static final String READ_ALL = "read_all";
    public static final String READ_INFO = "read_info";
    public static final String READ_PHOTO = "read_photo";
    public static final String COMPLETE = "complete";

    /**
     * Field-name keys. They are plain strings, so lookups built from them are case-sensitive.
     */
    public static String CODE           = "code";
    public static String STATE          = "state";
    public static String DATA           = "data";
    public static String DATA_INFO      = "data_info";
    public static String DATA_PHOTO      = "data_photo";

    public static String SUCCESS        = "success";
    public static String SPECIAL_KEY    = "special_key";
    public static String MESSAGE        = "message";

    public static String CREDIT_CHECK  = "credit_check";
    public static String CREDIT_START = "credit_start";
    public static String CREDIT_READING = "credit_reading";
    public static String CREDIT_COMPLETE = "credit_complete";
    public static String EMPLOYEE_TAG_COMPLETE = "employee_complete";

    public static String FAIL           = "fail";
    /**
     * This value is kept as the text "200", so compare it with string equality, not as an int.
     */
    public static String SUCCESS_CODE   = "200";
    public static String NO_INTERNET = "Not Connect Network";
    public static String USER_CANCEL = "User cancel.";
    /**
     * User-facing message text. It is not final, so other code can replace it.
     */
    public static String Service_NOT_SET = "ยังไม่ได้ตั้งค่าสำหรับการบริการนี้ กรุณาตั้งค่าการใช้งานที่ UMS" ;
}
