/*
 * Test screen that drives the card reader protocol pages by hand. Each button builds a protocol
 * with the presenter's builder that pushes another page (reader settings, card read, barcode
 * scanner, location provider) and tags it with a request code. The inner presenter's onCallback
 * routes each returned result by that code. Closing settings with result code 0 triggers a delayed
 * getStatus check, whose answer toggles between the Read and Setting buttons. A successful read
 * shows the photo and ID and swaps Read for Scan barcode.
 */
package com.wellero.android.trueagent.page.thaicardreader;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyneno.android.tool.os.UIHandler;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolViewPresenter;
import com.garvora.androidhybridprotocol.mvp.presenter.impl.ProtocolViewPresenter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.databinding.TestWebThaicardBinding;
import com.wellero.android.trueagent.json.util.JSONParserUtil;
import com.wellero.android.trueagent.page.barcodescanner.BarcodeScannerFragment;
import com.wellero.android.trueagent.page.base.BaseProtocolFragment;
import com.wellero.android.trueagent.page.locationprovider.LocationProviderFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestThaiCardReaderFragment extends BaseProtocolFragment {

    /**
     * Request codes are strings matched with equals in onCallback, so each must differ from the
     * other four for results to reach the right branch.
     */
    private static final String REQUEST_SETTING_READER_CODE = "REQUEST_SETTING_READER_CODE";
    private static final String REQUEST_READ_READER_CODE = "REQUEST_READ_READER_CODE";
    private static final String REQUEST_CHECK_READER_CODE = "REQUEST_CHECK_READER_CODE";
    private static final String REQUEST_BARCODE_CODE = "REQUEST_BARCODE_CODE";
    private static final String REQUEST_LOCATION_CODE = "REQUEST_LOCATION_CODE";

    private static final int RC_BARCODE_CAPTURE = 1;

    /**
     * Assigned in onProtocolCreateView; every listener and callback reaches views through it, so
     * none may run before inflation.
     */
    TestWebThaicardBinding binding;

    @Override
    protected View onProtocolCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.test_web_thaicard, container, false);
        View view = binding.getRoot();
        // init runs only after binding is assigned, because the listeners it installs dereference
        // binding.
        init();
        return view;
    }

    @Override
    protected IProtocolViewPresenter onInitialPresenter() {
        return new TestThatCardReaderPresenter(this);
    }

    private void init() {
        binding.btSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No params are passed; the settings page answers under
                // REQUEST_SETTING_READER_CODE, and a result code of 0 there starts the
                // availability check.
                String protocol = getPresenter().createProtocolBuilder()
                        .pushView(ThaiCardSettingFragment.class)
                        .forResult(REQUEST_SETTING_READER_CODE, null)
                        .build();
                getPresenter().sendProtocol(protocol);
            }
        });

        binding.btReadThaicard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // method getData makes ThaiCardReaderFragment read the whole card instead of
                // reporting device status.
                JSONObject data = new JSONObject();
                try {
                    data.put("method", "getData");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String protocol = getPresenter().createProtocolBuilder()
                        .pushView(ThaiCardReaderFragment.class)
                        .putParam("data", data)
                        .forResult(REQUEST_READ_READER_CODE, null)
                        .build();
                getPresenter().sendProtocol(protocol);
            }
        });

        binding.btScanbarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject data = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                jsonArray.put("test1");
                jsonArray.put("test2");
                try {
                    // Uses the scanner's SINGLE mode; whatever comes back is written into
                    // txtBarcode.
                    data.put("method", BarcodeScannerFragment.SINGLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String protocol = getPresenter().createProtocolBuilder()
                        .pushView(BarcodeScannerFragment.class)
                        .putParam("data", data)
                        .forResult(REQUEST_BARCODE_CODE, null)
                        .build();
                getPresenter().sendProtocol(protocol);
            }
        });

        binding.btGetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject data = new JSONObject();
                try {
                    data.put("method", LocationProviderFragment.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The location result also goes to txtBarcode, sharing that field with the barcode
                // scanner.
                String protocol = getPresenter().createProtocolBuilder()
                        .pushView(LocationProviderFragment.class)
                        .putParam("data", data)
                        .forResult(REQUEST_LOCATION_CODE, null)
                        .build();
                getPresenter().sendProtocol(protocol);
            }
        });

    }


    /**
     * Routes each returned result by the request code it was sent with. onCallback always returns
     * true, reporting every code as handled, including codes none of the branches match.
     */
    class TestThatCardReaderPresenter extends ProtocolViewPresenter {

        public TestThatCardReaderPresenter(IProtocolView iProtocolView) {
            super(iProtocolView);
        }

        @Override
        protected boolean onCallback(String requestCode, final int resultCode, final String data) {
            if (requestCode.equals(REQUEST_SETTING_READER_CODE)) {
                Log.d("TestThaiCard", "TestThaiCarddd = " + requestCode + " ," + resultCode + "," + data);
                // Only result code 0 from settings leads to the status check; other codes are just
                // logged.
                if (resultCode == 0) {
                    Log.d("TestThaiCard", "TestThaiCard = " + data);
                    checkavailable();
                }
            } else if (requestCode.equals(REQUEST_CHECK_READER_CODE)) {
                Log.d("TestThaiCard", "TestThaiCardrtt = " + data);
                // getCode yields an empty string when data isn't JSON or has no code member, so
                // any such reply counts as unavailable.
                if (getCode(data).equals("200")) {
                    showavailable(true);
                } else {
                    showavailable(false);
                }
            } else if (requestCode.equals(REQUEST_READ_READER_CODE)) {
                // Result code 1 means the read succeeded and data is a JSON object whose data
                // member holds the card fields.
                if (resultCode == 1) {
                    // View updates are wrapped in runOnUiThread so they run on the main thread
                    // whichever thread delivers the callback.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                showResult(jsonObject.getJSONObject("data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    // On failure the raw result text is shown and Read stays visible so the user
                    // can retry.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            binding.txtDescription.setText(data);
                            binding.btReadThaicard.setVisibility(View.VISIBLE);
                            binding.btScanbarcode.setVisibility(View.GONE);
                        }
                    });
                }

            } else if (requestCode.equals(REQUEST_BARCODE_CODE)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.txtBarcode.setText(data);
                    }
                });
            } else if (requestCode.equals(REQUEST_LOCATION_CODE)) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.txtBarcode.setText(data);
                    }
                });
            }

            return true;
        }
    }

    /**
     * true shows Read and hides Setting; false does the reverse, so exactly one of the two buttons
     * is visible after each check.
     */
    private void showavailable(boolean type) {
        if (type) {
            binding.btReadThaicard.setVisibility(View.VISIBLE);
            binding.btSetting.setVisibility(View.GONE);
        } else {
            binding.btReadThaicard.setVisibility(View.GONE);
            binding.btSetting.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks ThaiCardReaderFragment for getStatus; its reply of code 200 or 503 comes back under
     * REQUEST_CHECK_READER_CODE.
     */
    private void checkavailable() {
        JSONObject data = new JSONObject();
        try {
            data.put("method", "getStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String protocol = getPresenter().createProtocolBuilder()
                .pushView(ThaiCardReaderFragment.class)
                .putParam("data", data)
                .forResult(REQUEST_CHECK_READER_CODE, null)
                .build();
        // The send is posted 100 ms later rather than made from inside the settings callback that
        // called this method.
        UIHandler uiHandler = new UIHandler();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().sendProtocol(protocol);
            }
        }, 100);
    }

    private void showResult(JSONObject data) {

        // photo is read as Base64-encoded image bytes; thaiID is shown as plain text.
        String jsonStr = JSONParserUtil.getStringValue(data, "photo");

        String thaiId = JSONParserUtil.getStringValue(data, "thaiID");

        byte[] decodedString = Base64.decode(jsonStr, Base64.DEFAULT);

        // decodeByteArray returns null for bytes it cannot decode, and setting a null bitmap
        // leaves the image view empty.
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        binding.imgPerson.setImageBitmap(decodedByte);

        binding.txtDescription.setText(thaiId);

        binding.btReadThaicard.setVisibility(View.GONE);
        binding.btScanbarcode.setVisibility(View.VISIBLE);

    }

    /**
     * Returns the code member of a JSON reply, or an empty string if parsing fails or the member
     * is absent. For example, {"code":"503"} gives "503".
     */
    private String getCode(String data) {
        String str = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            str = jsonObject.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }
}
