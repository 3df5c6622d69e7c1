/*
 * Runs the card reader request named by the protocol data's method field and reports the outcome
 * as this page's result. With getData it shows a progress overlay and reads all card fields on an
 * IO thread. It then normalizes the fields, saves the Base64 photo as a JPEG and returns the
 * photo's file path. With getStatus it returns whether a reader is available; any other method
 * just closes the page. Every path ends in a delayed finish, which hides the overlay if it was
 * shown and waits for onResume when instance state has already been saved.
 */
package com.wellero.android.trueagent.page.thaicardreader;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.os.UIHandler;
import com.cyneno.android.tool.utils.AppUtils;
import com.cyneno.android.tool.utils.FileUtil;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.TrueAgentApplication;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocolBuilder;
import com.wellero.android.trueagent.page.base.BaseProtocolFragment;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.TrueSmartCardReader;
import com.wellero.vassmartcardreader.exception.VasException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ThaiCardReaderFragment extends BaseProtocolFragment {

    /**
     * Read in initCheck; it stays null when the data has no method member, and null matches
     * neither GET_DATA nor STATUS.
     */
    private String method = null;
    /**
     * Set only on the getData path, so finish hides the progress overlay exactly when it was
     * shown.
     */
    private boolean mShowLoading = false;
    /**
     * Set when finish is requested while state is saved; onResume then completes that pending
     * finish.
     */
    private boolean isFinish = false;

    public static String GET_DATA = "getData";
    public static String STATUS = "getStatus";
    /**
     * True from onSaveInstanceState until the next onResume.
     */
    private boolean isSaveInstanceState = false;
    private Disposable mReadDisposable;

    public static String PERMISION_CODE = "422";
    public static String PERMISION_DENIED = "Permission denied for device";

    @Override
    protected View onProtocolCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loading, container, false);
        Log.d("ThaiCardFragemnt = onProtocolCreateView " + isSaveInstanceState + ":" + isFinish);
        initCheck(getPresenter().getProtocolData());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ThaiCardFragemnt = onResume " + isSaveInstanceState + ":" + isFinish);
        isSaveInstanceState = false;
        if (isFinish) {
            super.finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d("ThaiCardFragemnt = onSaveInstanceState " + isSaveInstanceState + ":" + isFinish);
        isSaveInstanceState = true;
    }

    @Override
    public void onDestroyView() {
        // Disposing the read keeps its callbacks from setting a result or finishing after the view
        // is gone.
        if (mReadDisposable != null) {
            mReadDisposable.dispose();
            mReadDisposable = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void finish() {
        // The overlay is hidden right away, whether the page closes now or after a later onResume.
        if (mShowLoading) {
            sendProtocol(TrueAgentProtocolBuilder.create().hideProgress().build());
        }
        // Once state is saved, closing is deferred so the page is only closed while the host is
        // resumed.
        if (!isSaveInstanceState) {
            super.finish();
        } else {
            isFinish = true;
        }
    }

    @Override
    public boolean callJavaScript(String javaScript) {
        return super.callJavaScript(javaScript);
    }

    private void initCheck(JSONObject data) {
        try {
            method = data.getString("method");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("thaicard = " + method);
        // Comparing from the constant side means a null method falls through to the else branch
        // instead of throwing.
        if (GET_DATA.equals(method)) {
            mShowLoading = true;
            String protocol = TrueAgentProtocolBuilder.create()
                    .showProgress(getActivity())
                    .build();
            getPresenter()
                    .sendProtocol(protocol);
            readAll();
        } else if (STATUS.equals(method)) {
            Log.d("thaicards = " + method + " ==>" + getStatusDevice());
            // Status goes out with result code 1 whether or not a reader is present; the code
            // member, 200 or 503, carries the answer.
            setResult(1, getStatusDevice());
            finishLoading();
        } else {
            finishLoading();
        }
    }

    private JSONObject getStatusDevice() {
        boolean state = TrueSmartCardReader.Companion.isAvailable();
        JSONObject object = new JSONObject();
        try {
            if (state) {
                object.put("code", "200");
                object.put("message", "success");
            } else {
                object.put("code", "503");
                object.put("message", "กรุณาตรวจสอบเครื่องอ่านบัตร");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Status" + object.toString());
        return object;
    }

    private void readAll() {
        // connect emits a service whose readThaiIDAll supplies every card field. The work runs on
        // the IO scheduler and results are observed on the main thread, where results are set and
        // the page finishes.
        mReadDisposable = TrueSmartCardReader.Companion
                .getCardReaderService()
                .connect()
                .flatMap(cardReaderService -> cardReaderService.readThaiIDAll())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    JSONObjectBuilder data = JSONObjectBuilder.create(result);
                    // A gender of "1" becomes one fixed Thai label; any other value, including a
                    // missing one, becomes the other label.
                    if ("1".equals(data.getString("gender"))) {
                        data.put("gender", "ชาย");
                    } else {
                        data.put("gender", "หญิง");
                    }
                    sendReadSuccess(JSONObjectBuilder
                            .create()
                            .put("code", "200")
                            .put("message", "success")
                            .put("data", data.build())
                            .build());
                }, throwable -> {
                    if (throwable instanceof VasException) {
                        VasException e = (VasException) throwable;
                    }

                    // Any error, from the reader or elsewhere, is reported as code 500 with the
                    // throwable's message under result code -1.
                    setResult(-1, JSONObjectBuilder
                            .create()
                            .put("code", "500")
                            .put("message", throwable.getMessage())
                            .build());
                    finishLoading();

                });
    }


    /**
     * Rewrites the read result before reporting it. Dates and address go through
     * convertToOldVersion, and a non-empty photo is replaced by the absolute path of a saved JPEG.
     * If the save fails, a 500 result replaces the success.
     */
    private void sendReadSuccess(JSONObject result) {
        JSONObjectBuilder resultBuilder = JSONObjectBuilder.create(result);
        JSONObjectBuilder dataBuilder = JSONObjectBuilder.create(resultBuilder.getJSONObject("data"));
        convertToOldVersion(dataBuilder);
        String photo = dataBuilder.getString("photo");
        if (!TextUtils.isEmpty(photo)) {
            byte[] decode = Base64.decode(photo, Base64.DEFAULT);
            String filename = AppUtils.getUniqueId() + ".jpg";
            File file = new File(TrueAgentApplication.DOCUMENT_IMAGE_FOLDER + "/" + filename);
            try {
                FileUtil.saveFile(file.getAbsolutePath(), decode);
            } catch (IOException e) {
                e.printStackTrace();
                setResult(-1, JSONObjectBuilder
                        .create()
                        .put("code", "500")
                        .put("message", e.getMessage())
                        .build());
                finishLoading();
                return;
            }
            Log.e("save to = " + file.getAbsolutePath());
            dataBuilder.put("photo", file.getAbsolutePath());
            resultBuilder.put("data", dataBuilder.build());
            result = resultBuilder.build();
        }
        setResult(1, result);
        // Success closes after 100 ms, sooner than the 500 ms that finishLoading waits.
        new UIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
    }

    /**
     * Reformats the three date fields with convertToTime and moves Address.subdistrict to the key
     * subdisrict, so the result carries only the new key.
     */
    private void convertToOldVersion(JSONObjectBuilder data) {
        JSONObjectBuilder address = JSONObjectBuilder.create(data.getJSONObject("Address"));

        String birthday = data.getString("birthday");
        String issueDate = data.getString("issueDate");
        String expireDate = data.getString("expireDate");
        String subdistrict = address.getString("subdistrict");
        address.remove("subdistrict");

        birthday = convertToTime(birthday);
        issueDate = convertToTime(issueDate);
        expireDate = convertToTime(expireDate);

        data.put("birthday", birthday);
        data.put("issueDate", issueDate);
        data.put("expireDate", expireDate);
        address.put("subdisrict", subdistrict);
        data.put("Address", address.build());
    }

    /**
     * Reorders a three-part slash date into one string without separators. For example,
     * "15/08/2530" splits into "15", "08" and "2530" and gives "25300815". Empty, null or
     * differently shaped input comes back unchanged.
     */
    private String convertToTime(String date) {
        if (TextUtils.isEmpty(date)) {
            return date;
        }

        String dates[] = date.split("/");
        if (dates.length == 3) {
            return dates[2] + dates[1] + dates[0];
        }

        return date;

    }

    /**
     * Reports code 422 with result code 0, then closes after the standard delay.
     */
    private void permissionDenied() {
        JSONObject result = new JSONObject();
        try {
            result.put("code", PERMISION_CODE);
            result.put("message", PERMISION_DENIED);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResult(0, result);
        finishLoading();
    }

    /**
     * Closes the page 500 ms later through finish, so the overlay is still hidden and the
     * saved-state deferral still applies.
     */
    private void finishLoading() {
        new UIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }
}
