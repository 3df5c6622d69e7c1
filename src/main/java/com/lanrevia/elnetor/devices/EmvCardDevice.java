/*
 * Reads an EMV card over ISO 7816 APDUs and gathers its data into one JSON object. process runs a
 * step loop: step 1 selects the PPSE, step 2 selects AIDs from aidList, step 4 sends GET
 * PROCESSING OPTIONS and step 8 reads records. Each step sends the hex command that buildCommand
 * makes through transceiver and then acts on the SW1 SW2 status word. Success replies are
 * buffered, cut to the expected length and walked by parseTlv. parseTlv writes card fields into
 * resultJson and fills pdolData and the AFL table sfiRecords, which the later commands need. The
 * record-walk state (sequenceSfi, sequenceMax, currentSfi, currentRec) is shared by buildCommand
 * and process and is reset at step 4.
 */
package com.lanrevia.elnetor.devices;

import android.util.Log;

import com.lanrevia.elnetor.Equipment.BaseEquipment;
import com.lanrevia.elnetor.util.ByteUtils;

import java.math.BigInteger;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public final class EmvCardDevice extends CardDevice {

    /**
     * AID hex strings for SELECT, tried in this order once step 2 begins, whether the PPSE select
     * answered 9000 or 6A82. Each further 6A82 moves aidIndex on, and a 6A82 for the last entry
     * ends the read with code 1118.
     */
    private static final String[] aidList = new String[] {
            "A0000000031010",
            "A0000000041010",
            "A0000000651010",
            "A000000333010102", //J/Smart (VISA_ELECTRON)
            "A000000303010103", //J/Speedy
            "A000000333010101", //UPI/Credit/Debit
            "A000000333010108", //UPI/Credit/Debit/Contactless/Light
            //*******************************************************
            "A000000003000000", //QUICPAY
            "A00000000300037561", //的美樂
            "A00000000305076010", //nanaco
            "A000000003101001", //QUIC
            "A000000003101002", //QUIC
            //*******************************************************
            "A0000000032010", //Visa Electron
            "A0000000032020", //Visa Electron
            "A0000000033010", //Interlink
            "A0000000034010", //VPAY
            "A0000000035010", //Visa Interlink
            "A000000003534441", //JPK DDA
            "A0000000035350", //JPK
            "A000000003535041", //JPK PDS
            "A0000000036010", //Domestic Common Debit
            "A0000000036020", //Domestic common Credit
            "A0000000038002", //VPay
            "A0000000038010", //VPay Plus
            "A0000000039010", //VPay
            //********************************************************
            //Master Card
            "A000000003999910", //MChipCombo
            "A000000077010000021000000000003B", //PBOC From CIB
            "A000000098", //MasterCard Debit
            "A0000000980840", //MasterCard Debit(PBOC)
            "A0000000980848", //MasterCard Debit(PBOC)
            //********************************************************
            //Amex
            "A0000001211010",
            //********************************************************
            "A0000001570030", //Citi
            "A0000001570031", //Citi
            //********************************************************
            "A0000003660002", //MultiOS
    };

    /**
     * Index of the next aidList entry to select; reset() and a PPSE 6A82 set it back to 0.
     */
    private int aidIndex = 0;
    /**
     * Raw value of tag 9F38 as found by parseTlv; buildCommand step 4 treats exactly 3 bytes as
     * one two-byte tag plus a length byte.
     */
    private byte[] pdolData;
    /**
     * AFL table with one row per 4-byte entry: [0] is the SFI (first AFL byte shifted right by 3),
     * [1] the first record, [2] the last record and [3] the fourth AFL byte as is.
     */
    private byte[][] sfiRecords;
    /**
     * Feeds P2 of READ RECORD as (currentSfi << 3) | 4.
     */
    private int currentSfi = 0; //目前已經走到的 SFI
    /**
     * Record number sent as P1; 0 means the walk has not started on the current AFL row.
     */
    private int currentRec = 0; //目前已經走到的 REC
    /**
     * Last record number of the final AFL row, refreshed on each step 8 build.
     */
    private int lastRec = 0;
    /**
     * Index of the AFL row being read; once it equals sequenceMax the record walk is over and
     * process reports success.
     */
    private int sequenceSfi = 0; //目前已經走到的 序號 -- SFI8 TAG
    /**
     * Row count of sfiRecords. It stays -1 until an AFL is parsed, so sequenceSfi (0) cannot match
     * it earlier. An AFL shorter than 4 bytes gives 0, which ends the read right after step 4.
     */
    private int sequenceMax = -1; //SFI 序號的總數

    public EmvCardDevice() {
        super();
        // reset allocates responseBuffer and resultJson and clears the step and AFL state before
        // process runs.
        reset();
    }

    /**
     * True when the span offset..offset+length lies inside data; parseTlv uses it before reading a
     * length byte or a value, so a short reply returns 0 instead of reading past the end.
     */
    private static boolean fits(byte[] data, int offset, int length) {
        return offset >= 0 && length >= 0 && offset + length <= data.length;
    }

    /**
     * Walks a BER-TLV byte run by recursion: each branch decodes the tag in data[0], stores what
     * it needs in json or in fields, then calls itself on the value (templates) or on the bytes
     * after the value (siblings). A tag with no branch, or a 9F or 5F tag whose second byte has no
     * case, ends the walk. Lengths are one byte, except that 70 and 77 also take the 81 form.
     * Returns 2 when data itself starts with tag 84 holding an AID other than EmvSpecification's
     * two, otherwise 0.
     */
    private int parseTlv(byte[] data, JSONObject json) {

        if (data == null || data.length < 2) {
            return 0;
        }

        Log.e("_emvTranslation", "EMV Tag(" + ByteUtils.toHex(data[0]) + ") --> resutl [" + data.length + " bytes]");

        int shiftBit = 2;

        // With 81 the length sits in data[2] and the value starts at 3; otherwise the length is
        // data[1] and the value starts at 2. For example, 70 81 B4 gives 180 bytes from index 3.
        if (data[0] == (byte)0x70 || //EMV proprietary template
            data[0] == (byte)0x77) { //Response Message Template Format 2
            //0x81 表示長度放在下一個位元組
            if ( data[1] != (byte)0x81 ) {
                shiftBit = 1;
            }
            // A template with no length byte ends the walk.
            if (!fits(data, shiftBit, 1)) {
                return 0;
            }
            int len = data[shiftBit] & 0xFF;
            byte[] walk_0X70 = new byte[len];
            // Copies only the bytes present, so a declared length past the end leaves the tail of
            // walk_0X70 as zeros.
            System.arraycopy(data,shiftBit+1,walk_0X70,0,Math.min(len, data.length-(shiftBit+1)));
            // Only the template's contents are walked; bytes after the template are not.
            parseTlv(walk_0X70, json);
        }

        else if (data[0] == (byte)0x80 ) { //Response Message Template Format 1
            // Format 1 holds the 2-byte AIP and then the AFL, so the AFL length is the total minus
            // 2 and its entries start at index 4. For example, 80 0A gives 8 AFL bytes and 2 rows.
            int len = (data[1] & 0xFF) - 2;
            // Only whole 4-byte entries count; a trailing partial entry is dropped by len / 4.
            if (len < 0 || !fits(data, 4, (len / 4) * 4)) {
                return 0;
            }
            sequenceMax = (byte) (len / 4);
            sfiRecords = new byte[sequenceMax][4];
            shiftBit = 4; //第5個才是序度欄位
            for (int i = 0; i < sequenceMax; i++) {
                // The first AFL byte holds the SFI in its top five bits, hence the shift right by
                // 3.
                sfiRecords[i][0] = (byte) (data[shiftBit] >> 3);
                sfiRecords[i][1] = data[shiftBit+1];
                sfiRecords[i][2] = data[shiftBit+2];
                sfiRecords[i][3] = data[shiftBit+3];
                shiftBit += 4;
            }
        }
        else if (data[0] == (byte)0x94) { //Application File Locator
            // Tag 94 is reached inside a 77 template after the AIP in tag 82 has been skipped, and
            // it carries only the AFL, so rows start at index 2.
            int len = (data[1] & 0xFF);
            if (!fits(data, 2, (len / 4) * 4)) {
                return 0;
            }
            sequenceMax = (byte) (len / 4);
            sfiRecords = new byte[sequenceMax][4];
            shiftBit = 2; //第3個才是序度欄位
            for (int i = 0; i < sequenceMax; i++) {
                sfiRecords[i][0] = (byte) (data[shiftBit] >> 3);
                sfiRecords[i][1] = data[shiftBit+1];
                sfiRecords[i][2] = data[shiftBit+2];
                sfiRecords[i][3] = data[shiftBit+3];
                shiftBit += 4;
            }
        }
        else if (data[0] == (byte)0x9F) {

            // Two-byte 9F tags: data[1] picks the case, data[2] is the length and the value starts
            // at index 3.
            byte tail = data[1];
            if (!fits(data, 2, 1)) {
                return 0;
            }
            int len = (data[2] & 0xFF);
            if (!fits(data, 3, len)) {
                return 0;
            }
            int len_II;

            switch (tail) {

                // The PDOL value is kept for step 4; bytes after it are not walked.
                case 0x38: //PDOL
                    pdolData = new byte[len];
                    System.arraycopy(data, 3, pdolData, 0, pdolData.length);
                    break;

                // 9F11, 9F12 and 9F07 are skipped: the walk resumes at len + 3, the first byte
                // after the value. For example, 9F 12 05 plus 5 value bytes resumes at index 8.
                case 0x11:
                    shiftBit = len + 3;
                    len_II = data.length - shiftBit;
                    byte[] walk_0X11 = new byte[len_II];

                    Log.e(">> walk_0x11", "shiftBit = [" + shiftBit + "];");
                    Log.e(">> walk_0x11", "len_II = [" + len_II + "];");

                    // Nothing left after the value ends the walk.
                    if (len_II > 0) {
                        System.arraycopy(data, shiftBit, walk_0X11, 0, len_II);
                        parseTlv(walk_0X11, json);
                    }
                    break;

                case 0x12:
                    shiftBit = len + 3;
                    len_II = data.length - shiftBit;
                    byte[] walk_0X12 = new byte[len_II];

                    Log.e(">> walk_0x12", "shiftBit = [" + shiftBit + "];");
                    Log.e(">> walk_0x13", "len_II = [" + len_II + "];");

                    if (len_II > 0) {
                        System.arraycopy(data, shiftBit, walk_0X12, 0, len_II);
                        parseTlv(walk_0X12, json);
                    }
                    break;

                case 0x07:
                    shiftBit = len + 3;
                    len_II = data.length - shiftBit;
                    byte[] walk_0X07 = new byte[len_II];

                    Log.e(">> walk_0x07", "shiftBit = [" + shiftBit + "];");
                    Log.e(">> walk_0x07", "len_II = [" + len_II + "];");

                    if (len_II > 0) {
                        System.arraycopy(data, shiftBit, walk_0X07, 0, len_II);
                        parseTlv(walk_0X07, json);
                    }
                    break;

            }

        }
        else if (data[0] == (byte)0x5F) {

            // Two-byte 5F tags, laid out the same way as the 9F ones.
            byte tail = data[1];
            if (!fits(data, 2, 1)) {
                return 0;
            }
            int len = (data[2] & 0xFF);
            if (!fits(data, 3, len)) {
                return 0;
            }
            byte[] line;
            String hexText;
            int len_II;

            switch (tail) {

                // 5F2D is read but not stored; the walk goes on after it.
                case 0x2D:
                    line = new byte[len];
                    System.arraycopy(data, 3, line, 0, line.length);
                    shiftBit = len + 3;
                    len_II = data.length - shiftBit;
                    byte[] walk_0X2D = new byte[len_II];
                    Log.e(">> walk_0x2D", "shiftBit = [" + shiftBit + "];");
                    Log.e(">> walk_0x2D", "len_II = [" + len_II + "];");
                    if (len_II > 0) {
                        System.arraycopy(data, shiftBit, walk_0X2D, 0, len_II);
                        parseTlv(walk_0X2D, json);
                    }
                    break;

                //Application Expiration Date
                case 0x24:
                    // Stored as hex. The first two digits go to the year and the next two to the
                    // month; for example, value bytes 12 34 56 give "123456", year "12" and month
                    // "34".
                    line = new byte[len];
                    System.arraycopy(data, 3, line, 0, line.length);
                    hexText = ByteUtils.toHex(line);
                    Log.e(">>ANS", "AppExpireDate length = [" + hexText.length() + "];");
                    try {
                        json.put("AppExpireDate", hexText);
                        if (hexText.length() >= 4) {
                            String year = hexText.substring(0,2);
                            String month = hexText.substring(2,4);
                            json.put("card_expiration_year", year);
                            json.put("card_expiration_month", month);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An empty remainder is passed on as a zero-length array, which the length
                    // check at the top turns into an immediate return.
                    len_II = data.length - (len + 3);
                    byte[] walk_0X5F = new byte[len_II];
                    System.arraycopy(data, len+3, walk_0X5F, 0, walk_0X5F.length);
                    parseTlv(walk_0X5F, json);
                    break;

                //Date from which the application is effective
                case 0x25:
                    // Same handling as 5F24, written to the effective-date keys.
                    line = new byte[len];
                    System.arraycopy(data, 3, line, 0, line.length);
                    hexText = ByteUtils.toHex(line);
                    Log.e(">>ANS", "AppEffectiveDate length = [" + hexText.length() + "];");
                    try {
                        json.put("AppEffectiveDate", hexText);
                        if (hexText.length() >= 4) {
                            String year = hexText.substring(0,2);
                            String month = hexText.substring(2,4);
                            json.put("card_effective_year", year);
                            json.put("card_effective_month", month);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    len_II = data.length - (len + 3);
                    byte[] walk_0X25 = new byte[len_II];
                    System.arraycopy(data, len+3, walk_0X25, 0, walk_0X25.length);
                    parseTlv(walk_0X25, json);
                    break;

                //Cardholder Name
                case 0x20:
                    // Decoded as US-ASCII into card_holder; nothing after this tag is walked.
                    line = new byte[len];
                    System.arraycopy(data, 3, line, 0, line.length);
                    String value = ByteUtils.decodeString(line, US_ASCII_CHARSET);
                    Log.e(">>ANS", "CARD_HOLDER_NAME length = [" + value.length() + "];");
                    try {
                        json.put("card_holder", value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }

        }
        else if (data[0] == (byte) 0x5A) {
            // The PAN is kept as hex digits under PAN.
            int len = data[1] & 0xFF;
            if (!fits(data, 2, len)) {
                return 0;
            }
            byte[] line = new byte[len];
            System.arraycopy(data, 2, line, 0, line.length);
            String hexText = ByteUtils.toHex(line);
            Log.e(">>ANS", "PAN length = [" + hexText.length() + "];");
            try {
                json.put("PAN", hexText);
                // The first 16 digits are split into four groups of four; for example,
                // "1111222233334444" gives 1111, 2222, 3333 and 4444. A shorter string sets only
                // PAN.
                if (hexText.length() >= 16) {
                    String cardNumber = hexText.substring(0,4);
                    String cardNumber_I = hexText.substring(4,8);
                    String cardNumber_II = hexText.substring(8,12);
                    String cardNumber_III = hexText.substring(12,16);
                    json.put("card_number", cardNumber);
                    json.put("card_number_1", cardNumber_I);
                    json.put("card_number_2", cardNumber_II);
                    json.put("card_number_3", cardNumber_III);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The walk resumes at len + 2, right after the value of a one-byte tag.
            int len_II = data.length - (len + 2);
            byte[] walk_0X5A = new byte[len_II];
            Log.e(">> walk_0x5A", "shiftBit = [" + (len+2) + "];");
            Log.e(">> walk_0x5A", "len_II = [" + len_II + "];");
            if (len_II > 0) {
                System.arraycopy(data,len+2, walk_0X5A, 0, walk_0X5A.length);
                parseTlv(walk_0X5A, json);
            }
        }
        else if (data[0] == (byte) 0xA5) { //FCI proprietary template
            // FCI proprietary template: only its value is walked.
            int len = data[1] & 0xFF;
            if (!fits(data, 2, len)) {
                return 0;
            }
            byte[] line = new byte[len];
            System.arraycopy(data, 2, line, 0, line.length);
            parseTlv(line, json);
        }
        else if (data[0] == (byte) 0x6F) {
            // Template 6F: only its value is walked, which is where the SELECT replies' inner tags
            // are reached.
            int len = data[1] & 0xFF;
            if (!fits(data, 2, len)) {
                return 0;
            }
            byte[] line = new byte[len];
            System.arraycopy(data, 2, line, 0, line.length);
            parseTlv(line, json);
        }
        else if (data[0] == (byte) 0x84) {
            // Tag 84 holds the selected DF name, compared below as hex.
            int len = data[1] & 0xFF;
            if (!fits(data, 2, len)) {
                return 0;
            }
            byte[] line = new byte[len];
            System.arraycopy(data,2,line,0,line.length);
            String hexText = ByteUtils.toHex(line);
            Log.e(">>ANS", "AID = [" + hexText + "];");
            Log.e(">>ANS", "EMVSpecification.EMV_AID_VISA = [" + EmvSpecification.aidVisa + "];");
            Log.e(">>ANS", "EMVSpecification.EMV_AID_MASTER = [" + EmvSpecification.aidMaster + "];");
            // Any other name stops here with 2, which makes process build the same step again
            // instead of moving on.
            if (!hexText.equals(EmvSpecification.aidVisa) && !hexText.equals(EmvSpecification.aidMaster)) {
                return 2;
            }
            int len_II = data.length - (len + 2);
            byte[] walk_0X84 = new byte[len_II];
            Log.e(">> walk_0x84", "shiftBit = [" + (len+2) + "];");
            Log.e(">> walk_0x84", "len_II = [" + len_II + "];");
            if (len_II > 0) {
                System.arraycopy(data,len+2,walk_0X84,0,walk_0X84.length);
                parseTlv(walk_0X84, json);
            }
        }
        else if (data[0] == (byte) 0x87) {
            // Tags 87, 57, 50 and 82 below are read but not stored; each one only moves the walk
            // past its value.
            int len = data[1] & 0xFF;
            if (!fits(data, 2, len)) {
                return 0;
            }
            byte[] line = new byte[len];
            System.arraycopy(data, 2, line, 0, line.length);
            int len_II = data.length - (len + 2);
            byte[] walk_0X87 = new byte[len_II];
            Log.e(">> walk_0x87", "shiftBit = [" + (len+2) + "];");
            Log.e(">> walk_0x87", "len_II = [" + len_II + "];");
            if (len_II > 0) {
                System.arraycopy(data,len+2,walk_0X87,0,walk_0X87.length);
                parseTlv(walk_0X87, json);
            }
        }
        else if (data[0] == (byte) 0x5F) {
            byte tail = data[1];
            Log.e(">> walk_0x5F", "tail = [" + ByteUtils.toHex(data[0]) + "];");
            if (tail == 0x2D) {
                if (!fits(data, 2, 1)) {
                    return 0;
                }
                int len = (data[2] & 0xFF);
                if (!fits(data, 3, len)) {
                    return 0;
                }
                byte[] line = new byte[len];
                System.arraycopy(data, 3, line, 0, line.length);
                shiftBit = len + 3;
                int len_II = data.length - shiftBit;
                byte[] walk_0X2D = new byte[len_II];
                Log.e(">> walk_0x2D", "shiftBit = [" + shiftBit + "];");
                Log.e(">> walk_0x2D", "len_II = [" + len_II + "];");
                if (len_II > 0) {
                    System.arraycopy(data, shiftBit, walk_0X2D, 0, len_II);
                    parseTlv(walk_0X2D, json);
                }
            }
        }
        else if (data[0] == (byte) 0x57) {
            int len = data[1] & 0xFF;
            if (!fits(data, 2, len)) {
                return 0;
            }
            byte[] line = new byte[len];
            System.arraycopy(data, 2, line, 0, line.length);
            int len_II = data.length - (len + 2);
            byte[] walk_0X57 = new byte[len_II];
            Log.e(">> walk_0x57", "shiftBit = [" + (len+2) + "];");
            Log.e(">> walk_0x57", "len_II = [" + len_II + "];");
            if (len_II > 0) {
                System.arraycopy(data,len+2,walk_0X57,0,walk_0X57.length);
                parseTlv(walk_0X57, json);
            }
        }
        else if (data[0] == (byte) 0x50) {
            int len = data[1] & 0xFF;
            if (!fits(data, 2, len)) {
                return 0;
            }
            byte[] line = new byte[len];
            System.arraycopy(data, 2, line, 0, line.length);
            int len_II = data.length - (len + 2);
            byte[] walk_0X50 = new byte[len_II];
            Log.e(">> walk_0x50", "shiftBit = [" + (len+2) + "];");
            Log.e(">> walk_0x50", "len_II = [" + len_II + "];");
            if (len_II > 0) {
                System.arraycopy(data,len+2,walk_0X50,0,walk_0X50.length);
                parseTlv(walk_0X50, json);
            }
        }
        else if (data[0] == (byte) 0x82) {
            int len = data[1] & 0xFF;
            if (!fits(data, 2, len)) {
                return 0;
            }
            byte[] line = new byte[len];
            System.arraycopy(data, 2, line, 0, line.length);
            int len_II = data.length - (len + 2);
            byte[] walk_0X82 = new byte[len_II];
            Log.e(">> walk_0x82", "shiftBit = [" + (len+2) + "];");
            Log.e(">> walk_0x82", "len_II = [" + len_II + "];");
            if (len_II > 0) {
                System.arraycopy(data,len+2,walk_0X82,0,walk_0X82.length);
                parseTlv(walk_0X82, json);
            }
        }

        // Every path except the tag 84 mismatch returns 0, including the early bounds failures.
        return 0;

    }

    /**
     * Builds the command APDU hex for step number. It returns "ERROR" when the AFL is missing or
     * every AFL record has been read. receivedLength is cleared because each new command starts a
     * fresh response.
     */
    private String buildCommand(int number, int code) {

        byte[] out = null;
        byte[] send = null;
        // Cleared so that the next success reply fills responseBuffer from index 0.
        receivedLength = 0;

        switch (number) {

            case 1: //SELECT_PPSE
                // BigInteger drops the leading 00 class byte, but toByteArray puts a 00 sign byte
                // back because A4 has its high bit set, so the bytes match the hex.
                send = new BigInteger("00A404000E315041592E5359532E4444463031",16).toByteArray();
                break;

            case 2: //SELECT_AID

                if (aidIndex < aidList.length) {

                    String aid = aidList[aidIndex];

                    String header = "00A40400";
                    // Lc is the AID's byte count. For example, "A0000000031010" has 14 digits,
                    // which gives 07 and "00A4040007A0000000031010".
                    String lc = ByteUtils.toHex((byte) (aid.length() / 2));
                    String result = header+lc+aid;
                    Log.e(">>_selectAID", "result = " + result );
                    out = new BigInteger(result,16).toByteArray();

                } else {

                    //所有 AID 都試過了
                    number <<= 1;

                }
                break;

            case 8: //SELECT_ACCOUNTS | READ SFI RECORD

                // READ RECORD template: P1 and P2 are overwritten below, and Le stays EE unless
                // the card answered 6C.
                send = new BigInteger("00B20114EE",16).toByteArray();
                // With no parsed AFL there is no record to read.
                if (sfiRecords == null || sequenceMax <= 0 || sequenceMax > sfiRecords.length) {
                    return "ERROR";
                }
                lastRec = sfiRecords[sequenceMax -1][2];
                if (code != 0x6C) { //WRONG_EXPECT_LENGTH

                    Log.e(">>_cmdToAdpu", "_sequenceSFI_REC = " + sequenceSfi );
                    Log.e(">>_cmdToAdpu", "_sequenceSFI_REC_MAX = " + sequenceMax );
                    Log.e(">>_cmdToAdpu", "_currentREC = " + currentRec );
                    Log.e(">>_cmdToAdpu", "_cardSFI_REC[_sequenceSFI_REC_MAX-1][2] = " + lastRec );

                    // Past the last row there is nothing left; in the 9000 path process then
                    // stops, because sequenceSfi equals sequenceMax.
                    if (sequenceSfi >= sequenceMax) {
                        return "ERROR";
                    }

                    // The current row's last record has been read, so the walk moves to the next
                    // row and starts it from record 0.
                    if (currentRec == sfiRecords[sequenceSfi][2]) {
                        sequenceSfi++;
                        currentRec = 0;
                        if (sequenceSfi == sequenceMax) {
                            return "ERROR";
                        }
                    }

                    // Inside a row the walk steps to the next record; otherwise it starts the row
                    // at its first record and loads its SFI. For example, rows (SFI 1, records
                    // 1-2) and (SFI 2, record 1) give reads (1,1), (1,2) and (2,1), then ERROR.
                    if (currentRec >= sfiRecords[sequenceSfi][1] && currentRec < sfiRecords[sequenceSfi][2]) {
                        currentRec++;
                    } else {
                        currentRec = sfiRecords[sequenceSfi][1];
                        currentSfi = sfiRecords[sequenceSfi][0];
                    }
                } else {
                    // After 6C the same SFI and record are read again, with Le set to the length
                    // the card gave in SW2.
                    send[4] = (byte)expectedDataLen;
                }
                // P2 = (SFI << 3) | 4 selects record P1 in that SFI; for example, SFI 1 gives 0C.
                send[3] = (byte)((currentSfi << 3) | 0x04);
                send[2] = (byte)currentRec;
                break;

            case 4: //GET_PROCESSING_OPTIONS
                // GPO starts a fresh record walk; sequenceMax of -1 keeps the end check in process
                // false until the reply's AFL is parsed.
                currentRec = 0; //REC
                currentSfi = 0; //SFI
                sequenceSfi = 0; //SEQUINCE
                sequenceMax = -1; //SEQUINCE MAX COUNT

                if (pdolData != null && pdolData.length == 3) {
                    // A 3-byte PDOL is one two-byte tag plus one length byte; tag 9F1A gets a
                    // fixed 2-byte value.
                    short pdol = (short)((pdolData[0] << 8) | pdolData[1]);
                    if (pdol == (short)0x9F1A) {
                        send = new BigInteger("80A800000483020764",16).toByteArray();
                        // The hex starts with 80, so toByteArray adds a leading 00 sign byte, and
                        // copying from index 1 keeps the 9 command bytes.
                        if (send.length > 9) {
                            out = new byte[9];
                            System.arraycopy(send, 1, out, 0, out.length);
                        }
                    } else {
                        // Any other single tag is answered with zeros of the requested length.
                        int dataLen = pdolData[2] & 0xFF;
                        // Layout is 80 A8 00 00, Lc = dataLen + 2, 83, dataLen, then dataLen zero
                        // bytes. For example, PDOL 9F 66 04 gives 80 A8 00 00 06 83 04 00 00 00
                        // 00.
                        out = new byte[7 + dataLen];
                        out[0] = (byte) 0x80;
                        out[1] = (byte) 0xA8;
                        out[4] = (byte) (dataLen + 2);
                        out[5] = (byte) 0x83;
                        out[6] = (byte) dataLen;
                    }
                    Log.e(">>_cmdToAdpu", "EMV_PDOL_VALUE = " + ByteUtils.toHex(pdolData));
                } else {
                    // No usable PDOL: after a 6D the GPO is retried with the same fixed command as
                    // the 9F1A case; otherwise an empty 83 00 is sent.
                    if (code == 0x6D) {
                        send = new BigInteger("80A800000483020764",16).toByteArray();
                        if (send.length > 9) {
                            out = new byte[9];
                            System.arraycopy(send, 1, out, 0, out.length);
                        }
                    } else {
                        // The 7 command bytes remain once the sign byte is removed.
                        send = new BigInteger("80A80000028300",16).toByteArray();
                        if (send.length > 7) {
                            out = new byte[7];
                            System.arraycopy(send, 1, out, 0, out.length);
                        }
                    }
                }
                break;

        }

        byte[] _buffer = ByteBuffer.allocate(4).putInt(number).array();
        // out is preferred when set because it holds built or sign-trimmed bytes.
        String result = ByteUtils.toHex(out == null ? send : out);
        Log.e(">>_cmdToAdpu", "cmdIndex(" + number + ");");
        Log.e(">>_cmdToAdpu", "_sendCmd(" + ByteUtils.toHex(_buffer) + ") bytesToHex(OutData) = " + ByteUtils.toHex(out == null ? send : out));
        return result;

    }

    @Override
    protected final void reset() {

        super.reset();

        aidIndex = 0;
        sequenceSfi = 0;
        sequenceMax = -1;
        step = 0;

        Log.e(tag, "_init()");

        // Success chunks gather here; process enlarges it when a reply runs past 512 bytes.
        responseBuffer = new byte[512];
        receivedLength = 0;
        expectedDataLen = 0;
        fieldIndex = 0;
        resultJson = new JSONObject();

    }

    @Override
    protected final void process() {

        Log.e("_process", "**********************************");

        // Nothing is sent unless running is set.
        if (!running) { return; }
        Log.e("_process", "_threadStart");

        // Steps go 1, 2, 4, 8 by doubling after each parsed success; step 8 repeats record by
        // record, and -1 ends the loop.
        step = 1;
        String result = buildCommand(step, 0);
        // One object collects fields from every step's reply and is what notifySuccess reports.
        resultJson = new JSONObject();

        do {

            byte[] sendResult = transceiver.transmit(result);

            // A reply without two status bytes fails the read with code 1115.
            if (sendResult == null || sendResult.length < 2) {
                stop2();
                BaseEquipment.forceDeviceDone();
                setCode(1115);
                notifyFailed(getCode(), getErrorText());
                return;
            } else {

                Log.e("chunk", "length = " + sendResult.length);

                // SW1 SW2 are the reply's last two bytes.
                short sw1 = (short) (sendResult[sendResult.length - 2] & 0xFF);
                short sw2 = (short) (sendResult[sendResult.length - 1] & 0xFF);

                //SELECT_PPSE_NEXT
                if (sw1 == 0x61) {
                    // 61 xx means xx bytes are waiting: GET RESPONSE asks for them with Le xx, and
                    // expectedDataLen becomes xx. This path skips buildCommand, so receivedLength
                    // is kept.
                    expectedDataLen = (sendResult[sendResult.length-1] & 0xFF);
                    getResponseApdu[4] = (byte) sw2;
                    result = ByteUtils.toHex(getResponseApdu);
                    Log.e("_cmdReadToAdpu", "_genResponsd(" + ByteUtils.toHex(getResponseApdu) + ") = [" + result + "]");
                    continue;
                }

                if (sw1 == 0x6A) {
                    //COMMAND_FIELD_ERROR
                    if (sw2 == 0x82) {
                        // 6A82 at step 1 falls back to selecting AIDs from the start of aidList;
                        // at step 2 it moves on to the next AID.
                        if (step == 1) { //SELECT_PPSE
                            step <<= 1; //_cmdIndex = SELECT_AID
                            aidIndex = 0; //RESET
                        } else if (step == 2) {
                            aidIndex++;
                        }

                        if (step == 2 && aidIndex >= aidList.length) {
                            stop2();
                            BaseEquipment.forceDeviceDone();
                            setCode(1118);
                            notifyFailed(getCode(), getErrorText());
                            return;
                        }

                        // A 6A82 at step 4 or 8 lands here too: step 4 rebuilds the GPO and step 8
                        // moves on to the next record.
                        result = buildCommand(step, sw1); //SELECT_AID

                        continue;
                    }
                    // Any other 6A status fails the read, except at step 8, where the next record
                    // is built.
                    if (step != 8) {
                        stop2();
                        BaseEquipment.forceDeviceDone();
                        setCode(1115);
                        notifyFailed(getCode(), getErrorText());
                        return;
                    }
                    result = buildCommand(step, sw1);
                    continue;
                }

                //SUCCESS_RETURN
                if (sw1 == 0x90 ) {

                    // Every 9000 reply, whatever its SW2, is appended whole, including its status
                    // bytes.
                    int cardLen =  sendResult.length;

                    Log.e("_process", "0_card_data_len = " + expectedDataLen);
                    Log.e("_process", "0_iavailableSum = " + receivedLength);
                    Log.e("_process", "0_iavailable = " + cardLen);
                    Log.e("_process", "------------------------------");

                    // The reply still carries SW1 SW2, so the buffer accepts chunks only until it
                    // holds expectedDataLen data bytes plus the 2-byte trailer. It grows when the 512
                    // bytes run out.
                    if (receivedLength <= expectedDataLen + 2) {
                        if (receivedLength + cardLen > responseBuffer.length) {
                            responseBuffer = java.util.Arrays.copyOf(responseBuffer, receivedLength + cardLen);
                        }
                        System.arraycopy(sendResult, 0, responseBuffer, receivedLength, cardLen);
                        receivedLength = receivedLength + cardLen;
                        Log.e("_process", "response readDataSum(" + step + ") = " + receivedLength + " bytes");
                    }

                    Log.e("_process", "1_card_data_len = " + expectedDataLen);
                    Log.e("_process", "1_iavailableSum = " + receivedLength);
                    // Only expectedDataLen bytes are parsed, which drops the trailer. For example, after
                    // 61 20 a 34-byte reply gives 32 bytes to parse.
                    if (receivedLength >= expectedDataLen) {
                        byte[] buffer = ByteUtils.copyOf(responseBuffer, expectedDataLen);
                        // A return of 2 leaves step unchanged, so the same step is built again.
                        if (parseTlv(buffer, resultJson) == 2) {
                            result = buildCommand(step, sw1);
                        } else {
                            // Step 8 stays put, because each build moves on to the next record.
                            if (step != 8) {
                                step <<= 1;
                            }
                            result = buildCommand(step, sw1);
                        }
                        // The walk is done once sequenceSfi reaches sequenceMax: step -1 ends the
                        // loop and resultJson is reported.
                        if (sw1 != 0x6C && sequenceSfi == sequenceMax) {
                            step = -1;
                            Log.e(tag, "_cardObj keys = " + resultJson.length());
                            notifySuccess(getCode(), resultJson);
                        }
                    }
                    continue;
                }

                //WRONG_EXPECT_LENGTH_D AND LOAD_ALL_DATA_ERROR
                if (sw1 == 0x6D || sw1 == 0x6C ) {
                    // Both rebuild the current step: 6C puts the card's exact length from SW2 into
                    // expectedDataLen for the READ RECORD Le, and 6D at step 4 switches the GPO to
                    // the fixed 4-byte data form.
                    if (sw1 == 0x6C) {
                        expectedDataLen = (sendResult[sendResult.length-1] & 0xFF);
                    }
                    result = buildCommand(step, sw1);
                } else {
                    // Every other status word fails the read with code 1115.
                    stop2();
                    BaseEquipment.forceDeviceDone();
                    setCode(1115);
                    notifyFailed(getCode(), getErrorText());
                    return;
                }

            }
        } while (step != -1);

        // The loop only exits with step -1, so the finish status always follows a success report.
        if (step == -1) {
            notifyStatus(BaseDevice.DeviceStatus.DV_FINISH, "");
        }

    }

}
