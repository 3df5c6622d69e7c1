/*
 * Extends the base device with card-specific code texts. It keeps per-read state in protected and
 * public fields for subclasses to fill. The static debugFlag is also read by
 * EquipmentMessageHandler when a card is reported present.
 */
package com.lanrevia.elnetor.devices;

import org.json.JSONObject;

public class CardDevice extends BaseDevice {
    public static boolean debugFlag = false;
    protected byte[] responseBuffer;
    public byte[] getResponseApdu = new byte[] { 0x00, (byte) 0xC0, 0x00, 0x00, 0x00 };
    protected int step = 0;
    protected JSONObject resultJson = null;
    public int expectedDataLen = 0;
    protected int fieldIndex = 0;
    protected int resetFieldIndex = 0;
    public int receivedLength = 0;

    @Override
    protected final String describeCode(int code) {
        // Covers 1101 to 1104, 1111 to 1115 and 1118; every other code falls back to BaseDevice,
        // so 1003 gives DV_EXP_TIMEOUT and 1116 gives an empty string. Being final, this mapping
        // cannot be extended further.
        String text = "";
        this.code = code;
        switch (code) {
            case 1101:
                text = "CARD_EXP_ENABLE";
                break;
            case 1102:
                text = "CARD_EXP_DISABLE";
                break;
            case 1103:
                text = "CARD_EXP_TIMEOUT";
                break;
            case 1104:
                text = "CARD_EXP_BUSY";
                break;

            case 1111:
                text = "CARD_EXP_PRESENT";
                break;
            case 1112:
                text = "CARD_EXP_ABSENT";
                break;
            case 1113:
                text = "CARD_EXP_EMPTY";
                break;
            case 1114:
                text = "CARD_EXP_PRESENT_NOT_FOUND";
                break;
            case 1115:
                text = "CARD_EXP_READING_THEN_EJECT";
                break;
            case 1118:
                text = "CARD_EXP_WRONG_TYPE";
                break;

            default:
                text = super.describeCode(code);
                break;
        }
        return text;
    }
}
