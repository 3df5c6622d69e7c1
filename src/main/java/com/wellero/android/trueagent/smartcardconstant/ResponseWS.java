/*
 * Shared string constants for card-reader responses: status codes held as strings, user-facing
 * messages, response field and command names, and keys for the holder's name, birth, gender,
 * address and document dates. Interface fields are implicitly public static final, so any class
 * can read them as ResponseWS constants.
 */
package com.wellero.android.trueagent.smartcardconstant;

public interface ResponseWS{
    public String CONNECT = "connect";
    public String DISCONNECT = "Please Connect to ReadThaiCard";
    public String PAIRING = "pairing";
    public String NO_INTERNET = "Not Connect Network";
    public String DEVICE_NOT_FOUND = "กรุณาตรวจสอบเครื่องอ่านบัตร";
    /**
     * Codes are strings rather than ints, so compare them with equals.
     */
    public String DEVICE_NOT_FOUND_CODE = "503";
    public String HAVE_NOT_CARD = "ไม่สามารถอ่านบัตรได้";
    public String CMD_NOT_FOUND = "Command is not found";
    public String WITHOUT_CARD_CODE = "404";
    public String SUCCESS_CODE = "200";
    public String FAIL_CODE = "500";
    /**
     * Key names used in a response, not values.
     */
    public String CODE = "code";
    public String MESSAGE = "message";
    public String STATE = "state";
    public String DATA_INFO = "data_info";
    public String DATA_PHOTO = "data_photo";
    public String READ_ALL = "read_all";
    public String READ_INFO = "read_info";
    public String READ_PHOTO = "read_photo";

    public String SUCCESS = "success";
    public String FAIL = "fail";


    /**
     * Keys for the personal data fields read from the card.
     */
    public String Photo = "photo";
    public String RequestNumber = "requestNumber";
    public String CitizenID = "thaiID";
    public String ThaiName = "thaiName";
    public String EngName = "engName";
    public String BirthDay = "birthday";
    public String Gender = "gender";

    /**
     * Keys are compared as exact strings, so case matters; this one is capitalised while its
     * neighbours are not.
     */
    public String Address = "Address";
    public String HouseNumber = "houseNumber";
    public String MooNumber = "moo";
    public String Trok = "trok";
    public String Soi = "soi";
    public String Road = "road";
    public String SubDistrict = "subdisrict";
    public String District = "district";
    public String Province = "province";
    public String Department = "departmant";

    public String IssueDate = "issueDate";
    public String ExpireDate = "expireDate";

    public String TITLE = "title";
    public String FirstName = "firstName";
    public String MiddleName = "middleName";
    public String LastName = "lastName";
    public String  COMPLETE= "complete";

}
