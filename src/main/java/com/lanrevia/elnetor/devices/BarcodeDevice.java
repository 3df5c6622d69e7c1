/*
 * Reads one barcode per start. process sends a fixed command through the transceiver, decodes the
 * reply as US-ASCII and reports it under the key barcode in a JSON object. When no reply arrives,
 * it reports code 1305 instead. Both outcomes reach the listener through BaseDevice's notify
 * methods on the main thread.
 */
package com.lanrevia.elnetor.devices;

import android.util.Log;

import com.lanrevia.elnetor.util.ByteUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class BarcodeDevice extends BaseDevice {
    private static final String[] KEYS = { "barcode" };
    private JSONObject result = null;

    public BarcodeDevice() {
        super();
        reset();
    }

    /**
     * Handles barcode codes 1301-1305. Any other code falls back to the BaseDevice texts.
     */
    @Override
    protected final String describeCode(int code) {
        String text = "";
        this.code = code;
        switch (code) {
            case 1301 : text = "BCSC_EXP_ENABLE"; break;
            case 1302 : text = "BCSC_EXP_DISABLE"; break;
            case 1303 : text = "BCSC_EXP_TIMEOUT"; break;
            case 1304 : text = "BCSC_EXP_BUSY"; break;
            case 1305 : text = "BCSC_EXP_NO_RESPONSE"; break;

            default:
                text = super.describeCode(code);
                break;
        }
        return text;
    }
    @Override
    protected final void reset() {
        super.reset();
        result = new JSONObject();
    }

    @Override
    protected final void process() {
        Log.e("_process", "**********************************");
        // Skips the read when stop2 cleared running after start3 had set it.
        if(!running) {
            return;
        }

        Log.e("_process", "_threadStart");
        result = new JSONObject();
        byte[] receiveBytes = transceiver.transmit("2F474554");
        String respond = ByteUtils.decodeString(receiveBytes, US_ASCII_CHARSET);

        // Only a null byte array counts as failure; an empty reply is still stored and reported as
        // success.
        if(receiveBytes != null) {
            try {
                result.put(KEYS[0], respond);
                Log.e(tag, "#SUCCESS = " + result.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reports the current code, which stays 1000 unless setCode ran; after one failed read
            // the code is 1305, so a later success also reports 1305.
            notifySuccess(this.getCode(), result);
        } else {
            // 1305 is described in describeCode above, so errorText gains its text.
            this.setCode(1305);
            notifyFailed(this.getCode(),this.getErrorText());
        }
    }
}
