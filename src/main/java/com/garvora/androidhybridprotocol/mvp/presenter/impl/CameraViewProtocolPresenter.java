/*
 * Saves a captured bitmap as a PNG file and reports the file's path as the view's result. The path
 * comes from the savePath entry of the protocol data. Without that entry, a uniquely named file in
 * the public pictures directory is used. The view is finished whether or not the write succeeds.
 */
package com.garvora.androidhybridprotocol.mvp.presenter.impl;

import android.graphics.Bitmap;
import android.os.Environment;

import com.cyneno.android.tool.utils.AppUtils;
import com.cyneno.android.tool.utils.BitmapUtils;
import com.cyneno.android.tool.utils.FileUtil;
import com.garvora.androidhybridprotocol.mvp.presenter.ICameraViewProtocolPresenter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraViewProtocolPresenter extends ProtocolViewPresenter implements ICameraViewProtocolPresenter {


    public CameraViewProtocolPresenter(IProtocolView protocolView) {
        super(protocolView);
    }

    @Override
    public void onTakePhoto(Bitmap bitmap) {

        JSONObject data = getProtocolData();
        String savePath = null;
        // Only an explicit savePath key overrides the default. With no data or no key, savePath
        // stays null and the default location is chosen below.
        if (data != null && data.has(SAVE_PATH)) {
            savePath = data.optString(SAVE_PATH);
        }

        if (savePath == null) {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppUtils.getUniqueId() + ".png");
            savePath = file.getAbsolutePath();
        }
        byte[] bytes = BitmapUtils.getByteArrayFromBitmap(bitmap, Bitmap.CompressFormat.PNG, 100);

        JSONObject jsObj = new JSONObject();
        try {
            jsObj.putOpt(SAVE_PATH, savePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Result code 1 with the savePath JSON is set only after the write succeeds. On an
        // IOException, the view finishes without this result.
        try {
            FileUtil.saveFile(savePath, bytes);
            setResult(1, jsObj);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }

    }


}
