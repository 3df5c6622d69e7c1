/*
 * Reads a Thai ID card through a fixed chain of APDU commands and gathers the fields into a JSON
 * result. process() sends a command and reads the status word at the end of each reply. Depending
 * on that word it fetches more data, resends the current step from the bytes buildCommand stored,
 * or passes the finished data to parseField and shifts step to the next power of two. The address
 * at step 32 and the photo at step 4096 arrive in chunks whose card offsets advance in static
 * counters, which process() never restores and reset() does. The mode setters pick the jump target
 * and the final step through static fields. A run ends by passing raw_data, info and json_data to
 * notifySuccess, or an error code to notifyFailed.
 */
package com.lanrevia.elnetor.devices;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.lanrevia.elnetor.Equipment.BaseEquipment;
import com.lanrevia.elnetor.util.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a Thai ID card as a chain of steps, tracked in step. Each step is a power of two with its
 * own command, and a shift left moves to the next field. The order 4,8,16,...,4096 matches
 * jsonKeys, so reordering either one misfiles fields.
 */
public final class ThaiIdCardDevice extends CardDevice {

    /**
     * Indexed by fieldIndex, not by step. Step 4 fills index 0, 8 fills 1, and so on up to 4096,
     * which fills index 10 ("photo").
     */
    private static final String[] jsonKeys = new String[] {
            "thaiID", "thaiName", "engName", "Address", "gender", "birthday", "department", "issueDate", "expireDate", "requestNumber", "photo"
    };

    /**
     * Static, like every counter below, so the mode set last by any instance applies to all
     * instances. The setters put 2048 or 4096 here. For 4096 the run ends only once the whole
     * photo is in.
     */
    private static int targetCommand = 4096;
    /**
     * Step the run jumps to when fieldIndex equals resetFieldIndex right after a shift: 4 in the
     * text modes, 4096 in photo mode.
     */
    private static int resetCommand = 4;
    /**
     * Card offset of the next photo chunk. buildCommand adds the last reply length before writing
     * it, so the first request uses 379 when responseDataLen is 0.
     */
    private static int photoAddress = 379;
    /**
     * Counts photo chunk requests, used only for the progress value 79 and up.
     */
    private static int photoSendCount = 0;
    /**
     * Expected length of the current reply, taken from SW2 of a 0x61 or 0x6C status. buildCommand
     * also adds it to the address and photo offsets, so it must be 0 before either chain starts.
     */
    private static int responseDataLen = 0;
    /**
     * Photo bytes gathered so far; the photo is complete at 5118.
     */
    private static int photoDataLen = 0;
    /**
     * Largest request for a chunked read. buildCommand cuts the last request down to what is left.
     */
    private static int chunkSize = 240;
    private static int addressSendCount = 0;
    private static int addressOffset = 5497;
    /**
     * Address bytes gathered, complete at 160. Since 240 is more than 160, the first request is
     * already cut to 160, so one full reply fills it.
     */
    private static int addressDataLen = 0;

    /**
     * Each decoded text field followed by "#", in step order; passed as both raw_data and info.
     */
    private StringBuffer rawData = null;
    /**
     * Bytes of the command for the current step, kept so a refused step can be resent. A 0x6C
     * reply rewrites its last byte in place.
     */
    private byte[] stepCommand;
    /**
     * Resends of the current step; buildCommand clears it for every new command.
     */
    private int stepRetries = 0;
    /**
     * Fixed at 5118 bytes; each chunk is written at photoDataLen.
     */
    private byte[] photoBuffer;
    private byte[] addressBuffer;

    public ThaiIdCardDevice() {
        // Sets up the buffers and restores the static offsets and counters. The mode fields are
        // not touched here and keep their last values.
        reset();
    }

    @Override
    protected final void reset() {
        super.reset();
        // Same size as maxSize in process(). A reply that would overflow it fails with 1115.
        responseBuffer = new byte[512];
        photoBuffer = new byte[5118];
        receivedLength = 0;
        // process() only moves photoAddress and addressOffset forward. A second read without this
        // reset would start at the advanced offsets.
        photoAddress = 379;
        photoSendCount = 0;
        photoDataLen = 0;
        responseDataLen = 0;
        resultJson = new JSONObject();
        addressBuffer = new byte[160];
        addressOffset = 5497;
        addressSendCount = 0;
        addressDataLen = 0;
        rawData = new StringBuffer();
    }

    /**
     * Stores one decoded field under jsonKeys[fieldIndex]. It returns before counting when the
     * step is below 4, so the select reply at step 2 uses no key.
     */
    private void parseField(byte[] bytes) {
        if (step < 4) return;

        try {
            String fieldName = null;
            String raw;
            int selectno = 0;

            // Thai name, address and department are TIS-620 encoded, the other text fields UTF-8
            switch (step) {
                case 8:
                case 32:
                case 256:
                    fieldName = ByteUtils.decodeString(bytes, TIS620_CHARSET).trim();
                    Log.e(">> parsing", "TIS_CHARSET_fieldName = " + fieldName);
                    // Only text fields reach rawData, one "#" after each, so its order follows the
                    // step order.
                    rawData.append(fieldName).append("#");
                    break;
                // The photo step decodes nothing and leaves fieldName null, because process()
                // stores the photo itself.
                case 4096:
                    break;
                default:
                    fieldName = ByteUtils.decodeString(bytes, UTF_8_CHARSET).trim();
                    rawData.append(fieldName).append("#");
                    Log.e(">> parsing", "UTF8_CHARSET_fieldName = " + fieldName);
                    break;
            }

            // The 4096 photo is stored by process(), not here.
            switch (step) {
                // Citizen ID, department and request number are stored as the trimmed decoded
                // text.
                case 4:
                case 256:
                case 2048:
                    resultJson.put(jsonKeys[fieldIndex], fieldName);
                    break;

                // The name holds "#"-separated parts: part 0 is the title, 1 the first name and 3
                // the last name. Part 2 is not read, so middleName is always empty. split drops
                // trailing empty parts, and fewer than four parts throws an index error that is
                // caught below, leaving the key out.
                case 8: {
                    raw = fieldName;
                    String[] sp = raw.split("\\#");
                    String th_titleName = sp[0];
                    String th_firstName = sp[1];
                    String th_middleName = "";
                    String th_lastName = sp[3];

                    JSONObject nameObj = new JSONObject();
                    nameObj.put("title", th_titleName);
                    nameObj.put("firstName", th_firstName);
                    nameObj.put("lastName", th_lastName);
                    nameObj.put("middleName", th_middleName);
                    resultJson.put(jsonKeys[fieldIndex], nameObj);
                    break;
                }

                // Same layout as the Thai name, but decoded as UTF-8 and filed under engName.
                case 16: {
                    raw = fieldName;
                    String[] sp = raw.split("\\#");
                    String th_titleName = sp[0];
                    String th_firstName = sp[1];
                    String th_middleName = "";
                    String th_lastName = sp[3];

                    JSONObject nameObj = new JSONObject();
                    nameObj.put("title", th_titleName);
                    nameObj.put("firstName", th_firstName);
                    nameObj.put("lastName", th_lastName);
                    nameObj.put("middleName", th_middleName);
                    resultJson.put(jsonKeys[fieldIndex], nameObj);
                    break;
                }

                // Eight characters in the order year, month, day are rewritten, so "YYYYMMDD"
                // becomes "DD/MM/YYYY". A shorter value throws StringIndexOutOfBoundsException,
                // which is caught below, and the key is left out.
                case 128: {
                    raw = fieldName;
                    String year = raw.substring(0, 4);
                    String month = raw.substring(4, 6);
                    String day = raw.substring(6, 8);
                    resultJson.put(jsonKeys[fieldIndex], day + "/" + month + "/" + year);
                    break;
                }

                // A value of 1 maps to the first label. Any other number maps to the second, and
                // so does text that fails to parse, because selectno stays 0.
                case 64:
                    try { selectno = Integer.parseInt(fieldName); }
                    catch (NumberFormatException nfe) { System.out.println("Could not parse " + nfe); }
                    resultJson.put(jsonKeys[fieldIndex], selectno == 1 ? "ชาย" : "หญิง");
                    break;

                // Eight "#"-separated parts in this order: house number, moo, trok, soi, road,
                // subdistrict, district, province. moo and trok become empty when they hold the
                // text "undefined", and the other parts are kept as they are. Fewer than eight
                // parts throws, and the whole address is left out.
                case 32: {
                    String[] spa = fieldName.split("\\#");
                    String aNumber = spa[0];
                    String aMoo = spa[1];
                    String aTroke = spa[2];
                    String aSoi = spa[3];
                    String aRoad = spa[4];
                    String aTambol = spa[5];
                    String aAmpur = spa[6];
                    String aTchw = spa[7];

                    JSONObject addrObj = new JSONObject();
                    addrObj.put("houseNumber", aNumber.length() > 0 ? aNumber : "");
                    addrObj.put("moo", aMoo.equals("undefined") ? "" : aMoo);
                    addrObj.put("trok", aTroke.equals("undefined") ? "" : aTroke);
                    addrObj.put("soi", aSoi.length() > 0 ? aSoi : "");
                    addrObj.put("road", aRoad.length() > 0 ? aRoad : "");
                    addrObj.put("subdistrict", aTambol.length() > 0 ? aTambol : "");
                    addrObj.put("district", aAmpur.length() > 0 ? aAmpur : "");
                    addrObj.put("province", aTchw.length() > 0 ? aTchw : "");
                    resultJson.put(jsonKeys[fieldIndex], addrObj);
                    break;
                }

                // Same year-month-day to day/month/year conversion as the birthday, for issueDate
                // here and expireDate below.
                case 512: {
                    raw = fieldName;
                    String year = raw.substring(0, 4);
                    String month = raw.substring(4, 6);
                    String day = raw.substring(6, 8);
                    resultJson.put(jsonKeys[fieldIndex], day + "/" + month + "/" + year);
                    break;
                }

                case 1024: {
                    raw = fieldName;
                    String year = raw.substring(0, 4);
                    String month = raw.substring(4, 6);
                    String day = raw.substring(6, 8);
                    resultJson.put(jsonKeys[fieldIndex], day + "/" + month + "/" + year);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // Runs for every field, whether it parsed or not, so fieldIndex stays in line with
        // jsonKeys. A field that threw above leaves only its own key out.
        fieldIndex++;
    }

    /**
     * Runs the step chain from the select command (step 2) until step is -1. Any failure
     * reports a code and returns early.
     */
    @Override
    protected final void process() {
        Log.e("_process", "**********************************");
        // running is checked here and again at the top of each pass, so clearing it stops the loop
        // between commands.
        if (!running) return;

        Log.e("_process", "_threadStart");

        // Every run starts with the select command at step 2 whatever the mode; the mode only
        // decides where the chain goes after it.
        step = 2;
        final String apdu = buildCommand(step);

        // A fresh result, so fields from an earlier run are not carried over.
        resultJson = new JSONObject();

        final int maxSize = 512;
        String command = apdu;

        while (true) {
            if (step == -1 || !running) break;
            // A step the card keeps refusing is resent at most three times, then fails with 1115.
            if (stepRetries > 3) {
                stop2();
                BaseEquipment.forceDeviceDone();
                setCode(1115);
                notifyFailed(getCode(), getErrorText());
                return;
            }

            // A null reply, or one too short to hold the two status bytes, ends the run with code
            // 1115.
            byte[] chunk = transceiver.transmit(command);
            if (chunk == null || chunk.length < 2) {
                stop2();
                BaseEquipment.forceDeviceDone();
                setCode(1115);
                notifyFailed(getCode(), getErrorText());
                return;
            }

            Log.e("chunk", "length = " + chunk.length);

            final int len = chunk.length;
            // The status bytes are the last two of each reply. They are masked to 0-255 so 0x90
            // reads as 144 and not as a negative value.
            short btSW1 = (short) (((short) chunk[len - 2]) & (short) 255);
            short btSW2 = (short) (((short) chunk[len - 1]) & (short) 255);

            // the status word SW1/SW2 decides the next command
            switch (btSW1) {
                // 0x61: more data is waiting and SW2 gives its length. resultCmd is the
                // getResponseApdu array itself, so its byte 4 is changed in place. The step stays
                // the same and no retry is counted.
                case (short) 97:
                    responseDataLen = (chunk[len - 1] & 0xFF);
                    byte[] resultCmd = getResponseApdu;
                    resultCmd[4] = (byte) btSW2;
                    String cmdNew = ByteUtils.toHex(resultCmd);
                    Log.e("_cmdReadToAdpu", "_genResponsd(" + ByteUtils.toHex(resultCmd) + ") = [" + cmdNew + "]");
                    command = cmdNew;
                    continue;

                // 0x6C: wrong length, and SW2 gives the right one. The same step is resent with
                // that length.
                case (short) 108:
                    responseDataLen = (chunk[len - 1] & 0xFF);
                    // For the 7-byte read commands the last byte is byte 6, the length. The change
                    // is made in the stored array, so later resends keep it.
                    stepCommand[stepCommand.length - 1] = (byte) btSW2;
                    stepRetries++;
                    command = ByteUtils.toHex(stepCommand);
                    continue;

                // 0x6A with SW2 0x82 ends the run with code 1118. Any other SW2 drops the partial
                // reply and resends the step, counting a retry.
                case (short) 106:
                    if (btSW2 == (short) 130) {
                        stop2();
                        BaseEquipment.forceDeviceDone();
                        setCode(1118);
                        notifyFailed(getCode(), getErrorText());
                        return;
                    } else {
                        receivedLength = 0;
                        stepRetries++;
                        command = ByteUtils.toHex(stepCommand);
                        continue;
                    }

                // 0x6D also drops the partial reply and resends with a retry counted. A status
                // word with no case here leaves command unchanged, so the loop sends it again
                // without counting a retry.
                case (short) 109:
                    receivedLength = 0;
                    stepRetries++;
                    command = ByteUtils.toHex(stepCommand);
                    continue;

                // 0x90: success. The whole chunk, status bytes included, is appended to
                // responseBuffer, so receivedLength counts them too.
                case (short) 144:
                    Log.e("_process", "0_card_data_len = " + responseDataLen);
                    Log.e("_process", "0_iavailableSum = " + receivedLength);
                    Log.e("_process", "0_iavailable = " + len);
                    Log.e("_process", "------------------------------");

                    // Appends only while the bytes held do not exceed the expected length plus the
                    // two status bytes.
                    if (receivedLength <= (responseDataLen + 2)) {
                        if (receivedLength + len > responseBuffer.length) {
                            stop2();
                            BaseEquipment.forceDeviceDone();
                            setCode(1115);
                            notifyFailed(getCode(), getErrorText());
                            return;
                        }
                        System.arraycopy(chunk, 0, responseBuffer, receivedLength, len);
                        receivedLength += len;
                        Log.e("_process", "response readDataSum(" + step + ") = " + responseBuffer.length + " bytes");
                    }

                    Log.e("_process", "1_card_data_len = " + responseDataLen);
                    Log.e("_process", "1_iavailableSum = " + receivedLength);

                    // receivedLength includes the status bytes, and copyOf below keeps only the
                    // first responseDataLen bytes. For example, a 13-byte field followed by 90 00
                    // arrives as 15 bytes; 15 >= 13, and retData holds the 13 data bytes.
                    if (receivedLength >= responseDataLen) {
                        int origLength = responseDataLen;
                        int tempPhotoRef = photoDataLen;
                        int tempAddrRef = addressDataLen;

                        byte[] retData = ByteUtils.copyOf(responseBuffer, origLength);

                        byte[] cmdIndex = ByteBuffer.allocate(4).putInt(step).array();

                        if (step == 4096) {
                            Log.e("_process", "C_PHOTO retData(" + step + ") = " + retData.length + " bytes");
                            // Written at the count already held and clipped to the space left in
                            // the 5118-byte buffer.
                            System.arraycopy(retData, 0, photoBuffer, tempPhotoRef, Math.min(responseDataLen, photoBuffer.length - tempPhotoRef));
                            Log.e(">>@@", "being img bytesToHex(" + ByteUtils.toHex(cmdIndex) + ") = " + photoBuffer.length + " bytes");
                            photoDataLen += responseDataLen;
                            Log.e(">>@@", "being photo_data_len(" + ByteUtils.toHex(cmdIndex) + ") = " + photoDataLen);
                            // After 21 chunks of 240 bytes, 5040 bytes are held. buildCommand then
                            // asks for the last 78, which brings the total to 5118.
                            if (photoDataLen >= 5118) {
                                Log.e(">>@@", "###### VALUE[" + fieldIndex + "][" + ByteUtils.toHex(cmdIndex) + "] = " + photoBuffer.length + " bytes");
                                Bitmap bitmap = BitmapFactory.decodeByteArray(photoBuffer, 0, photoBuffer.length);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                if (bitmap != null) {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                }
                                stream.toByteArray();
                                // The stored value is the raw photoBuffer, all 5118 bytes,
                                // Base64-encoded. fieldIndex is not advanced here, so it files
                                // under "photo" when fieldIndex is 10.
                                String mImage = photoBuffer != null ? Base64.encodeToString(photoBuffer, Base64.DEFAULT) : null;
                                try { resultJson.put(jsonKeys[fieldIndex], mImage); } catch (JSONException e) { e.printStackTrace(); }

                            } else {
                                // Not complete yet: a fresh buffer and count for the next chunk.
                                // step stays 4096, so buildCommand advances photoAddress by this
                                // chunk's length.
                                responseBuffer = new byte[maxSize];
                                receivedLength = 0;
                                Log.e(">>@@", "SendCmd[" + photoSendCount + "](" + ByteUtils.toHex(cmdIndex) + ", " + responseDataLen + ")");
                                step = 4096;
                                command = buildCommand(step);
                                // Progress is 78 plus the chunk count, so 79 for the first chunk
                                // request.
                                notifyStatus(BaseDevice.DeviceStatus.DV_LOADING, String.valueOf(78 + ++photoSendCount));

                            }
                        } else if (step == 32) {

                            // Address chunks collect in the 160-byte addressBuffer at
                            // addressDataLen, clipped the same way as the photo.
                            System.arraycopy(retData, 0, addressBuffer, tempAddrRef, Math.min(responseDataLen, addressBuffer.length - tempAddrRef));
                            Log.e(">>@@", "being address bytesToHex(" + ByteUtils.toHex(cmdIndex) + ") = " + addressBuffer.length + " bytes");
                            addressDataLen += responseDataLen;
                            Log.e(">>@@", "being address_data_len(" + ByteUtils.toHex(cmdIndex) + ") = " + addressDataLen);
                            // Once 160 bytes are in, the whole buffer is parsed as one field and
                            // the chain moves on to step 64. Otherwise the next chunk is requested
                            // at the advanced addressOffset.
                            if (addressDataLen >= 160) {
                                parseField(addressBuffer);
                                step <<= 1;
                                command = buildCommand(step);
                            } else {
                                responseBuffer = new byte[maxSize];
                                receivedLength = 0;
                                Log.e(">>@@", "SendCmd[" + addressSendCount + "](" + ByteUtils.toHex(cmdIndex) + ", " + responseDataLen + ")");
                                step = 32;
                                command = buildCommand(step);
                                // 80 plus half the chunk count, cut to an int, so the first chunk
                                // request reports 80 (80.5 truncated).
                                notifyStatus(BaseDevice.DeviceStatus.DV_LOADING, String.valueOf((int) (80 + ((double) ++addressSendCount / 2))));
                            }

                        } else {
                            // Every other step returns one whole field: parse it, then move to the
                            // next power of two. For example, 16 becomes 32.
                            parseField(retData);
                            // Cleared before buildCommand runs, so the first request of step 32 or
                            // 4096 does not add this field's length to its starting offset.
                            responseDataLen = 0;
                            step <<= 1;
                            // In photo mode fieldIndex and resetFieldIndex are both 10, and parseField
                            // does not count step 2. So after the select reply, the 10 == 10 test
                            // jumps from step 4 straight to 4096. In the other modes both are 0,
                            // so the test never matches after the first field.
                            if (step != resetCommand && fieldIndex == resetFieldIndex) {
                                step = resetCommand;
                            }
                            command = buildCommand(step);
                            // Nine per parsed field, so 90 once all ten text fields are done.
                            notifyStatus(BaseDevice.DeviceStatus.DV_LOADING, String.valueOf(fieldIndex * 9));
                        }

                        // This runs right after the shift, so a target of 2048 ends once the
                        // shift passes it to 4096, with its field parsed. The fields parsed up to
                        // that point form the result.
                        if (step == (targetCommand == 2048 ? 4096 : targetCommand)) {
                            switch (targetCommand) {
                                case 4096:
                                    // Photo runs end only when the buffer is full; until then the
                                    // loop goes on with the chunk command built above. In
                                    // photo-read mode the shift past 2048 lands here with
                                    // photoDataLen 0, so the photo reads begin.
                                    if (photoDataLen >= 5118) {
                                        // -1 ends the loop, and DV_FINISH follows after it.
                                        step = -1;
                                        JSONObject result = new JSONObject();

                                        Log.e(tag, "raw_data_C_PHOTO length = " + rawData.length());
                                        try {
                                            // rawData holds only text fields, so in photo mode it
                                            // is empty.
                                            result.put("raw_data", rawData);
                                            result.put("info", rawData);
                                            result.put("json_data", resultJson);
                                        } catch (JSONException e) { e.printStackTrace(); }

                                        String status = "_cardObj image = ";
                                        Log.e(tag, status + "keys = " + resultJson.length());
                                        notifySuccess(getCode(), result);
                                    }
                                    break;
                                case 2048:
                                    // Request-number mode ends here with the ten text fields
                                    // parsed and no photo read.
                                    step = -1;
                                    JSONObject result = new JSONObject();

                                    Log.e(tag, "raw_data_C_REQUEST_NUMBER length = " + rawData.length());
                                    try {
                                        result.put("raw_data", rawData);
                                        result.put("info", rawData);
                                        result.put("json_data", resultJson);
                                    } catch (JSONException e) { e.printStackTrace(); }

                                    String status2 = "_cardObj text = ";
                                    Log.e(tag, status2 + "keys = " + resultJson.length());
                                    notifySuccess(getCode(), result);
                                    break;
                            }
                        }

                    }
                    break;
            }
        }

        // Only a run that reached the end sends DV_FINISH. Failures return earlier, and a stop
        // through running leaves step at a step value.
        if (step == -1) {
            notifyStatus(BaseDevice.DeviceStatus.DV_FINISH, "");
        }
    }


    /**
     * Returns the hex command for one step and clears receivedLength for its reply. Bytes 2-3 hold
     * a big-endian offset and byte 6 holds a length. Steps 32 and 4096 set both at run time.
     */
    private String buildCommand(final int cmdIndex) {
        byte[] OutData = null;
        receivedLength = 0;
        // Used only by steps 32 and 4096 as the largest request.
        int templenghData = chunkSize;

        // each read step is a power of two and maps to one APDU
        switch (cmdIndex) {
            case 2:
                // Sent as BigInteger returns it, without the 7-byte trimming the read commands
                // get.
                OutData = new BigInteger("00A4040008A000000054480001", 16).toByteArray();
                break;
            case 4:
                // The read templates start with byte 0x80, so toByteArray prepends a zero sign
                // byte and returns 8 bytes. The copy from index 1 removes it and leaves the 7-byte
                // command.
                OutData = new BigInteger("80B0000402000D", 16).toByteArray();
                if (OutData.length > 7) {
                    byte[] adpuTmp = new byte[7];
                    System.arraycopy(OutData, 1, adpuTmp, 0, 7);
                    OutData = adpuTmp;
                }
                break;
            case 8:
                OutData = new BigInteger("80B00011020064", 16).toByteArray();
                if (OutData.length > 7) {
                    byte[] adpuTmp = new byte[7];
                    System.arraycopy(OutData, 1, adpuTmp, 0, 7);
                    OutData = adpuTmp;
                }
                break;
            case 16:
                OutData = new BigInteger("80B00075020064", 16).toByteArray();
                if (OutData.length > 7) {
                    byte[] adpuTmp = new byte[7];
                    System.arraycopy(OutData, 1, adpuTmp, 0, 7);
                    OutData = adpuTmp;
                }
                break;
            case 128:
                OutData = new BigInteger("80B000D9020008", 16).toByteArray();
                if (OutData.length > 7) {
                    byte[] adpuTmp = new byte[7];
                    System.arraycopy(OutData, 1, adpuTmp, 0, 7);
                    OutData = adpuTmp;
                }
                break;
            case 64:
                OutData = new BigInteger("80B000E1020001", 16).toByteArray();
                if (OutData.length > 7) {
                    byte[] adpuTmp = new byte[7];
                    System.arraycopy(OutData, 1, adpuTmp, 0, 7);
                    OutData = adpuTmp;
                }
                break;
            case 256:
                OutData = new BigInteger("80B000F6020064", 16).toByteArray();
                if (OutData.length > 7) {
                    byte[] adpuTmp = new byte[7];
                    System.arraycopy(OutData, 1, adpuTmp, 0, 7);
                    OutData = adpuTmp;
                }
                break;
            case 512:
                OutData = new BigInteger("80B00167020008", 16).toByteArray();
                if (OutData.length > 7) {
                    byte[] adpuTmp = new byte[7];
                    System.arraycopy(OutData, 1, adpuTmp, 0, 7);
                    OutData = adpuTmp;
                }
                break;
            case 1024:
                OutData = new BigInteger("80B0016F020008", 16).toByteArray();
                if (OutData.length > 7) {
                    byte[] adpuTmp = new byte[7];
                    System.arraycopy(OutData, 1, adpuTmp, 0, 7);
                    OutData = adpuTmp;
                }
                break;
            case 2048:
                OutData = new BigInteger("80B0161902000E", 16).toByteArray();
                if (OutData.length > 7) {
                    byte[] adpuTmp = new byte[7];
                    System.arraycopy(OutData, 1, adpuTmp, 0, 7);
                    OutData = adpuTmp;
                }
                break;
            case 32:
                OutData = new BigInteger("80B015790200A0", 16).toByteArray();
                if (OutData.length > 7) {
                    byte[] adpuTmp = new byte[7];
                    System.arraycopy(OutData, 1, adpuTmp, 0, 7);
                    OutData = adpuTmp;
                }
                Log.e("REQ_ADDRESS", "address_init = " + addressOffset);
                Log.e("REQ_ADDRESS", "address_init-379 = " + (addressOffset - 5497));
                Log.e("REQ_ADDRESS", "address_data_len = " + addressDataLen);
                // Moves on by the last reply length before it is written. Coming from step 16,
                // responseDataLen was cleared, so the first request uses 5497 as is.
                addressOffset += responseDataLen;

                byte addressDbH = (byte) ((addressOffset >> 8) & 0xFF);
                byte addressDbL = (byte) (addressOffset & 0xFF);
                int finlenghData = templenghData;
                // Caps the request at what is left of 160: with chunkSize 240 and nothing read
                // yet, it asks for 160.
                if ((addressDataLen + finlenghData) > 160) {
                    finlenghData = 160 - addressDataLen;
                    Log.e(">>@@", ">>>>>> Last Lenth(" + finlenghData + ")");
                }
                OutData[2] = addressDbH;
                OutData[3] = addressDbL;
                OutData[6] = (byte) finlenghData;

                Log.e(">>@@", "///////////////////////////////////////// C_ADDRESS");
                break;
            case 4096:
                OutData = new BigInteger("80B0017B020000", 16).toByteArray();
                if (OutData.length > 7) {
                    byte[] adpuTmp = new byte[7];
                    System.arraycopy(OutData, 1, adpuTmp, 0, 7);
                    OutData = adpuTmp;
                }
                // Same scheme as the address: 379 for the first request, then 619 after a 240-byte
                // chunk.
                photoAddress += responseDataLen;
                byte photoDbH = (byte) ((photoAddress >> 8) & 0xFF);
                byte photoDbL = (byte) (photoAddress & 0xFF);

                int lastLen = templenghData;
                Log.e("REQ_PHOTO", "photo_init = " + photoAddress);
                Log.e("REQ_PHOTO", "photo_init-379 = " + (photoAddress - 379));
                Log.e("REQ_PHOTO", "photo_data_len = " + photoDataLen);
                // Cuts the request to the bytes still missing from 5118, which gives the last
                // request of 78 after 5040.
                if ((photoDataLen + lastLen) > 5118) {
                    lastLen = 5118 - photoDataLen;
                    Log.e(">>@@", ">>>>>> Last Lenth(" + lastLen + ")");
                }
                OutData[2] = photoDbH;
                OutData[3] = photoDbL;
                OutData[6] = (byte) lastLen;

                Log.e(">>@@", "///////////////////////////////////////// REQ_PHOTO");
                break;
        }

        byte[] cmdIndexBytes = ByteBuffer.allocate(4).putInt(cmdIndex).array();
        // Kept so process() can resend or patch this command. Retries start at 0 for each new
        // step, including each new address or photo chunk.
        stepCommand = OutData;
        stepRetries = 0;
        String cmdNew = ByteUtils.toHex(OutData);

        Log.e(">>_cmdToAdpu", "cmdIndex(" + cmdIndex + ");");
        Log.e(">>_cmdToAdpu", "_sendCmd(" + ByteUtils.toHex(cmdIndexBytes) + ") bytesToHex(OutData) = " + ByteUtils.toHex(OutData));

        return cmdNew;
    }

    /**
     * Reads text fields from step 4 and finishes once step 2048 is read. This writes static
     * fields, so it applies to every instance until changed.
     */
    public final void setRequestNumberMode() {
        resetCommand = 4;
        targetCommand = 2048;
        fieldIndex = 0;
        resetFieldIndex = 0;
    }

    /**
     * Skips all text fields: right after select, the retry check jumps to the photo, and
     * fieldIndex 10 files it under "photo".
     */
    public final void setPhotoMode() {
        resetCommand = 4096;
        targetCommand = 4096;
        fieldIndex = 10;
        resetFieldIndex = 10;
    }

    /**
     * Reads every text field from step 4 and goes on past 2048 into the photo. The run ends once
     * all 5118 photo bytes are in. Like the other setters, it writes static fields shared by all
     * instances.
     */
    public final void setPhotoReadMode() {
        resetCommand = 4;
        targetCommand = 4096;
        fieldIndex = 0;
        resetFieldIndex = 0;
    }

}
