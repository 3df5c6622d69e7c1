/*
 * Hosts the hybrid-protocol barcode scan. The presenter calls `scanBarcode`, which reads the
 * protocol data and uses its "method" field to choose a capture activity and its extras. Every
 * launch uses the same request code. `onActivityResult` turns the returned "data" and "imagePath"
 * extras into a JSON object with code "200", or builds a "500" object on a non-zero result code or
 * missing data. It then sets that result and finishes after a 100 ms delay.
 */
package com.wellero.android.trueagent.page.barcodescanner;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyneno.android.tool.os.UIHandler;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolViewPresenter;
import com.wellero.android.pacpre.barcodemutitrack.BarcodeNewCaptureActivity;
import com.wellero.android.trueagent.MainApplication;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.page.base.BaseProtocolFragment;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarcodeScannerFragment extends BaseProtocolFragment {


    /**
     * One request code for every mode, so `onActivityResult` handles all scan results the same way
     * regardless of which mode started them.
     */
    private static final int RC_BARCODE_CAPTURE = 1;
    /**
     * Field names read from the protocol data JSON.
     */
    private static String LABEL = "label";
    private static String BUTTON_LABEL = "buttonLabel";
    private static String BARCODE_LABEL = "barcodeLabel";
    private static String SHOW_BUTTON = "showButton";
    private static String NEED_IMAGE = "needImage";

    /**
     * Accepted values of the "method" field.
     */
    public static String  SINGLE_WITH_RED_LINE ="singleWithRedLine";
    public static String  SINGLE_AND_CAPTURE ="singleAndCapture";

    public static String MULTIPLE = "multiple";
    public static String SINGLE = "single";

    /**
     * Code and message strings written into the result JSON; callers see them exactly as spelled
     * here.
     */
    public static String SUCCESS_READ_BARCODE = "200";
    public static String FAIL_READ_BARCODE = "500";
    public static String SUCESS_MESSAGE = "sucess";
    public static String FAIL_MESSAGE = "fail";

    @Override
    protected View onProtocolCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.barcode_scanner_layout,parent,false);
    }

    @Override
    protected IProtocolViewPresenter onInitialPresenter() {
        return new BarcodeScannerPresenter(this);
    }

    public void scanBarcode(){
        // When the protocol data is null, `initCheck` returns and no scanner is launched.
        JSONObject object = getPresenter().getProtocolData();
        initCheck(object);
    }



    private void initCheck(JSONObject object) {

        if(object == null){
            return;
        }


        JSONObjectBuilder jsonObjectBuilder = JSONObjectBuilder.create(object);

        String method = jsonObjectBuilder.getString("method");

        JSONArray keyArr = jsonObjectBuilder.getJSONArray("keys");

        // Defaults to true when the field is absent; `openScanWithButton` reads its own copy of
        // this flag.
        boolean needImage = jsonObjectBuilder.getBoolean(NEED_IMAGE,true);

        // Checks run in this order: singleAndCapture, multiple, singleWithRedLine. Any other
        // value, including "single", opens the plain BarcodeNewCaptureActivity.
        if(SINGLE_AND_CAPTURE.equals(method)){
            openScanWithButton(object);
        }else if(method.equals(MULTIPLE)){
            // An element that throws on `getString` is printed and skipped, so the list can be
            // shorter than "keys"; when "keys" is missing, an empty list is sent.
            ArrayList<String> arrayList = new ArrayList<String>();
            if (keyArr != null)
            for (int i = 0; i < keyArr.length(); ++i) {
                try {
                    arrayList.add(keyArr.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            Intent intent = new Intent(getActivity(), BarcodeNewCaptureActivity.class);
            intent.putExtra("muti_barcode", true);
            intent.putExtra("input_barcode", arrayList);
            startActivityForResult(intent, RC_BARCODE_CAPTURE);

        }
        else if(method.equals(SINGLE_WITH_RED_LINE)){
            Intent intent = new Intent(getActivity(), BarcodeNewCaptureActivity.class);

            if(needImage) {
                // Each call to `generateImagePath` produces a fresh timestamped path, so every
                // launch gets its own file name.
                intent.putExtra("imagePath", generateImagePath());
            }

            intent.putExtra("oreientation", "portrait");
            startActivityForResult(intent, RC_BARCODE_CAPTURE);

        }
        else{
            // The fallback launch carries no extras at all.
            Intent intent = new Intent(getActivity(), BarcodeNewCaptureActivity.class);
            startActivityForResult(intent, RC_BARCODE_CAPTURE);
        }
    }

    /**
     * `showButton` picks which factory builds the intent; both factories drop empty labels, and
     * `needImage` defaults to true as in `initCheck`.
     */
    private void openScanWithButton(JSONObject object) {
        JSONObjectBuilder jsonObjectBuilder = JSONObjectBuilder.create(object);

        String barcodeLabel = jsonObjectBuilder.getString(BARCODE_LABEL);
        String label = jsonObjectBuilder.getString(LABEL);
        String buttonLabel = jsonObjectBuilder.getString(BUTTON_LABEL);
        boolean showButton = jsonObjectBuilder.getBoolean(SHOW_BUTTON, false);
        boolean needImage = jsonObjectBuilder.getBoolean(NEED_IMAGE, true);
        Intent intent;
        if (showButton) {
            intent = BarcodeCaptureNewButtonActivity.createWithButton(getActivity(), barcodeLabel, label, buttonLabel);
        } else {
            intent = BarcodeCaptureNewButtonActivity.create(getActivity(), barcodeLabel);
        }
        if(needImage) {
            intent.putExtra("imagePath", generateImagePath());
        }

        intent.putExtra("oreientation", "portrait");

        startActivityForResult(intent, RC_BARCODE_CAPTURE);
    }

    private String generateImagePath() {
        // Only builds a path and creates no file; for example, a clock value of 1234 gives
        // `DOCUMENT_IMAGE_FOLDER/barcode_1234.png`, and two calls within the same millisecond
        // yield the same name.
        File file = new File(MainApplication.DOCUMENT_IMAGE_FOLDER, "barcode_" + System.currentTimeMillis() + ".png");
        return file.getAbsolutePath();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results for any other request code are passed to the superclass, and in that case the
        // page is not finished.
        if(requestCode == RC_BARCODE_CAPTURE){
            // 0 is the scanner's success status code
            if(resultCode==0){
                if(data != null) {


                    // The barcode text and image path are copied into "data" as they come back
                    // from the capture activity.
                    String result = data.getStringExtra("data");
                    String imagePath = data.getStringExtra("imagePath");

                    Log.d("ContentValues", "Barcode read: " + result );


                    JSONObjectBuilder jsonObjectBuilder = JSONObjectBuilder.create()
                            .put("result", result)
                            .put("imagePath",imagePath);
                    JSONObject output = JSONObjectBuilder.create()
                            .put("code",SUCCESS_READ_BARCODE)
                            .put("message",SUCESS_MESSAGE)
                            .put("data", jsonObjectBuilder.build())
                            .build();
                    // The first `setResult` argument is 1 on success and -1 on both failure paths
                    // below.
                    setResult(1, output);
                }
                else{
                    JSONObject object = getResult(false,null);
                    setResult(-1, object );

                    Log.d("ContentValues", "No barcode captured, intent data is null");
                }
            }
            else{
                setResult(-1, getResult(false,null));

            }

            // `finish` is posted with a 100 ms delay on a `UIHandler` rather than called directly,
            // after the result has already been set.
            UIHandler uiHandler = new UIHandler();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 100L);
        }
        else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }








    /**
     * The success branch adds "data" with the given string, while the failure branch carries only
     * code and message; within this class it is called only with `isSuccess` set to false.
     */
    public JSONObject getResult(boolean isSuccess, String result){

        JSONObject retJson = new JSONObject();
        if(isSuccess){
            try {
                retJson.put("code", SUCCESS_READ_BARCODE);
                retJson.put("message", SUCESS_MESSAGE);
                retJson.put("data", result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else{
            try {
                retJson.put("code", FAIL_READ_BARCODE);
                retJson.put("message", FAIL_MESSAGE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return retJson;
    }



}
