/*
 * Base presenter for camera screens. It reads the protocol options, pushes the wording to the view
 * and forces landscape, and init then hands the ratio to the view's initFrame. After a capture,
 * onTakeBitmap optionally detects faces, saves a JPEG, and returns result code 1 with imagePath
 * and optional faces before finishing. Subclasses reuse detectFace and saveBitmap for their own
 * result flows.
 */
package com.wellero.android.trueagent.page.camera;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.utils.BitmapUtils;
import com.cyneno.android.tool.utils.FileUtil;
import com.garvora.androidhybridprotocol.mvp.presenter.impl.ProtocolViewPresenter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;
import com.wellero.android.trueagent.MainApplication;
import com.wellero.android.trueagent.mvp.view.ICameraView;
import com.wellero.android.trueagent.utils.BitmapUtil;
import com.wellero.android.trueagent.utils.JSONArrayBuilder;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

public class CameraPresenter<T extends ICameraView & IProtocolView> extends ProtocolViewPresenter {
    /**
     * Default ratio, kept when the protocol omits "ratio" or it fails to parse.
     */
    private static final float RATIO = 1.6f;
    private float mRatio = RATIO;
    private String mReturnPath;
    private boolean mEnableFaceDetect;

    public CameraPresenter(T view) {
        super(view);
    }

    @Override
    public void doInitialView(Context context) {
        JSONObject protocolData = getProtocolData();
        ICameraView cameraView = (ICameraView) getProtocolView();
        if (protocolData != null) {
            JSONObjectBuilder builder = JSONObjectBuilder.create(protocolData);
            mReturnPath = builder.getString("returnPath");
            String ratioStr = builder.getString("ratio");
            if (!TextUtils.isEmpty(ratioStr)) {
                // On a parse failure the exception is only printed and mRatio keeps its previous
                // value.
                try {
                    mRatio = Float.parseFloat(ratioStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            cameraView.setWatermark(builder.getString("wording_watermark"));
            cameraView.setTitleCamera(builder.getString("wording_title_camera"));
            mEnableFaceDetect = builder.getBoolean("enableFaceDetect", false);
        }
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void init() {
        ((ICameraView) getProtocolView()).initFrame(mRatio);
    }

    protected boolean isEnableFaceDetect() {
        return mEnableFaceDetect;
    }

    protected JSONArrayBuilder detectFace(Bitmap bitmap) {
        BitmapUtil.IFace[] faces = BitmapUtil.checkFaces(getContext(), bitmap);
        // A null array counts as zero faces; the method then returns null so callers leave out the
        // "faces" key.
        int len = faces == null ? 0 : faces.length;
        if (len > 0) {
            JSONArrayBuilder arrayBuilder = JSONArrayBuilder.create();
            for (BitmapUtil.IFace face : faces) {
                // Null entries are skipped, so the array can end up empty even when len was
                // positive.
                if (face != null) {
                    JSONObject obj = JSONObjectBuilder.create()
                            .put("midX", face.faceMidX())
                            .put("midY", face.faceMidY())
                            .put("eyesDistance", face.eyeDistance())
                            .put("confidence", face.confidence())
                            .build();
                    arrayBuilder.put(obj);
                }
            }

            return arrayBuilder;
        }

        return null;
    }

    protected String saveBitmap(Bitmap bitmap) {
        String path = mReturnPath;
        // Without a returnPath, each capture gets a new file in DOCUMENT_IMAGE_FOLDER named by the
        // current time in milliseconds plus ".jpg". A set returnPath is overwritten on each
        // capture.
        if (TextUtils.isEmpty(path)) {
            path = new File(MainApplication.DOCUMENT_IMAGE_FOLDER, System.currentTimeMillis() + ".jpg").getAbsolutePath();
        }
        try {
            FileUtil.saveFile(path, BitmapUtils.getByteArrayFromBitmap(bitmap, Bitmap.CompressFormat.JPEG, 100));
        } catch (IOException e) {
            e.printStackTrace();
            // A save failure returns null, and callers put that null into the result as imagePath.
            return null;
        }
        Log.e("bitmap path = " + path);
        return path;
    }

    public void onTakeBitmap(Bitmap bitmap) {
        JSONObjectBuilder resultBuilder = JSONObjectBuilder.create();
        if (isEnableFaceDetect()) {
            JSONArrayBuilder facesBuilder = detectFace(bitmap);
            if (facesBuilder != null) {
                resultBuilder.put("faces", facesBuilder.build());
            }
        }
        String path = saveBitmap(bitmap);
        // The bitmap is recycled after saving, so callers must not use it after this call.
        bitmap.recycle();
        resultBuilder.put("imagePath", path);
        setResult(1, resultBuilder.build());
        finish();
    }
}
