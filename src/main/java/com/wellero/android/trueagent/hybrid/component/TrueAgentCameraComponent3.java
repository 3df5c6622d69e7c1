/*
 * Runs a camera capture for a hybrid page call. It asks for camera permission, picks a capture
 * screen by document type, has some shots verified, shows a preview and reports the chosen image
 * back. Each step is sent as a protocol tagged with a request code, and onCallback continues the
 * flow when that code returns, so steps run in the order permission, camera, optional
 * verification, preview, result. The request parameters are kept in instance fields between
 * callbacks. The cropped front-card portrait path is static, so it carries over from a front-card
 * capture to a later person capture.
 */
package com.wellero.android.trueagent.hybrid.component;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.cyneno.android.tool.Log;
import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.ProtocolBuilder;
import com.garvora.androidhybridprotocol.mvp.components.impl.Component;
import com.wellero.android.trueagent.ApplicationConfig;
import com.wellero.android.trueagent.MainApplication;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.hybrid.ResultBuilder;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocol;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocolBuilder;
import com.wellero.android.trueagent.page.base.CameraProtocolActivity;
import com.wellero.android.trueagent.page.camera.CardIOFragment;
import com.wellero.android.trueagent.page.camera2.impl.CameraIOFragment;
import com.wellero.android.trueagent.page.camera2.impl.DocumentCameraFragment;
import com.wellero.android.trueagent.page.camera2.impl.PersonCameraFragment;
import com.wellero.android.trueagent.page.camera3.VisionCameraFragment;
import com.wellero.android.trueagent.utils.BitmapUtil;
import com.wellero.android.trueagent.utils.CameraUtils;
import com.wellero.android.trueagent.utils.JSONArrayBuilder;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

import java.io.File;

public class TrueAgentCameraComponent3 extends Component {
    /**
     * Request codes tag each outgoing protocol so onCallback can tell which step's result has
     * arrived.
     */
    private static final String REQUEST_PERMISSION_CAMERA_CODE = "REQUEST_PERMISSION_CAMERA_CODE";
    private static final String REQUEST_SETTING_DIALOG_CODE = "REQUEST_SETTING_DIALOG_CODE";
    private static final String REQUEST_CAMERA_CODE = "REQUEST_CAMERA_CODE";
    private static final String REQUEST_PREVIEW_IMAGE_CODE = "REQUEST_PREVIEW_IMAGE_CODE";
    private static final String REQUEST_VERIFY_IMAGE_CODE = "REQUEST_VERIFY_IMAGE_CODE";

    /**
     * Values of the caller's "type" parameter; doStartCamera maps each to a capture screen, and
     * onCallback uses them to decide on verification and cropping.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_FRONT_ID_CARD = 1;
    public static final int TYPE_BACK_ID_CARD = 2;
    public static final int TYPE_PERSON = 3;
    public static final int TYPE_FRONT_ALIEN_CARD = 4;
    public static final int TYPE_BACK_ALIEN_CARD = 5;
    public static final int TYPE_ALIEN_PERSON = 6;
    public static final int TYPE_PASSPORT = 7;
    public static final int TYPE_WORK_PERMIT = 8;

    /**
     * Card outline proportions handed to the document camera as its frame ratio: 428 / 270 is
     * about 1.585.
     */
    private static final float ID_CARD_WIDTH = 428;
    private static final float ID_CARD_HEIGHT = 270;
    private static final float ID_CARD_RATIO = ID_CARD_WIDTH / ID_CARD_HEIGHT;

    /**
     * Result codes sent to the page: a cancel from the camera or preview reports USER_CANCEL, and
     * a refused permission reports PERMISSION_DENIED.
     */
    private static final String SUCCESS = "200";
    private static final String FAIL = "500";
    private static final String PERMISSION_DENIED = "405";
    private static final String USER_CANCEL = "505";

    private static final String SUCCESS_MESSAGE = "Success";
    private static final String FAIL_MESSAGE = "Fail";
    private static final String PERMISSION_DENIED_MESSAGE = "Permission Denied";

    private static final String USER_CANCEL_MESSAGE = "User Cancel";

    /**
     * Request settings copied from the latest call protocol; they stay set until the next call
     * overwrites them and are read by the later callback steps.
     */
    private String mTitle;
    private int mType;

    private String mPreviewPath;
    private String mWaterMask;
    private String mCondition;

    /**
     * Path of the portrait cropped from a verified front ID card. It is static so a later person
     * capture, even from another component instance, can show it, and the success result can
     * return it as optionalImagePath. It is cleared when openCardIO starts a front-card capture.
     */
    private static String mFrontCardImagePath;

    public TrueAgentCameraComponent3(Context context) {
        super(context);
    }

    @Override
    protected boolean onHandlerProtocol(Protocol protocol) {
        // Only call actions of the two camera types are handled; anything else returns false so
        // other components can take it. A missing type falls back to TYPE_DEFAULT, the document
        // camera.
        if (protocol.action == BasicProtocol.ACTION_CALL && (protocol.type == TrueAgentProtocol.TYPE_CAMERA || protocol.type == TrueAgentProtocol.TYPE_CAMERA2)) {
            JSONObjectBuilder builder = JSONObjectBuilder.create(protocol.params);
            mTitle = builder.getString("wording_title_camera");
            mWaterMask = builder.getString("wording_watermark");
            mType = builder.getInt("type", TYPE_DEFAULT);
            mPreviewPath = builder.getString("optionalImagePath");
            mCondition = builder.getString("condition");
            // The camera is not opened here; callCamera only starts the permission request, and
            // the camera opens from that request's callback.
            callCamera();
            return true;
        }
        return false;
    }

    /**
     * Sends the permission request through postSendProtocol, and its answer returns to onCallback
     * under REQUEST_PERMISSION_CAMERA_CODE. A retake from the preview also comes back here, so
     * permission is checked again each round.
     */
    private void callCamera() {
        postSendProtocol(
                TrueAgentProtocolBuilder.create().requestPermissions(Manifest.permission.CAMERA)
                        .forResult(REQUEST_PERMISSION_CAMERA_CODE , null)
                        .build());
    }

    /**
     * Chooses the capture screen from mType. ID card sides use the card scanner when the device
     * has autofocus and the vision camera otherwise. Person types use the person camera only when
     * the half-personal camera setting is on. Alien cards, passports and work permits use the
     * vision camera, and TYPE_DEFAULT uses the document camera. A type outside these cases starts
     * no camera.
     */
    private void doStartCamera() {
        switch (mType) {
            case TYPE_FRONT_ID_CARD:
            case TYPE_BACK_ID_CARD:
                if (CameraUtils.isSupportAutoFocus(getContext())) {
                    openCardIO();
                } else {
                    openVisionCamera();
                }
                break;
            case TYPE_PERSON:
            case TYPE_ALIEN_PERSON:
                if (ApplicationConfig.getInstance().isEnableHalfPersonalCamera()) {
                    // Passes the stored front-card portrait, which is null if no verified front
                    // card has been cropped.
                    openPersonCamera(mFrontCardImagePath);
                } else {
                    openVisionCamera();
                }
                break;
            case TYPE_FRONT_ALIEN_CARD:
            case TYPE_BACK_ALIEN_CARD:
                openVisionCamera();
                break;
            case TYPE_WORK_PERMIT:
            case TYPE_PASSPORT:
                openVisionCamera();
                break;
            case TYPE_DEFAULT:
                openDocumentCamera();
                break;
        }
    }

    /**
     * Sends the type, title, preview image path and watermark to the vision camera screen; its
     * result returns under REQUEST_CAMERA_CODE.
     */
    private void openVisionCamera() {
        JSONObjectBuilder params = JSONObjectBuilder.create()
                .put("type", mType)
                .put("wording_title_camera", mTitle)
                .put("imagePath", mPreviewPath)
                .put("wording_watermark", mWaterMask);
        sendProtocol(
                ProtocolBuilder.create().modalView(VisionCameraFragment.class)
                        .forResult(REQUEST_CAMERA_CODE, params.build())
                        .build());
    }

    /**
     * Sets the minimum focus score the scanner accepts. With autofocus it is 12 for either side;
     * without autofocus, a front card needs 20 and a back card needs 6. Autofocus also picks the
     * fragment: CardIOFragment with it, CameraIOFragment without.
     */
    private void openCardIO() {
        boolean isSupportAutoFocus = CameraUtils.isSupportAutoFocus(getContext());
        Class clazz;
        boolean isFrontCard = mType == TYPE_FRONT_ID_CARD || mType == TYPE_FRONT_ALIEN_CARD;
        float acceptFocusScore = isFrontCard ? 20f : 6f;
        if (isSupportAutoFocus) {
            acceptFocusScore = 12f;
            clazz = CardIOFragment.class;
        } else {
            clazz = CameraIOFragment.class;
        }

        // A new front-card capture drops the previous portrait, so an old crop is not attached to
        // a later result.
        if (isFrontCard) {
            mFrontCardImagePath = null;
        }

        JSONObjectBuilder params = JSONObjectBuilder.create()
                .put("wording_title_camera", mTitle)
                .put("wording_watermark", mWaterMask)
                .put("ACCEPT_FOCUS_SCORE", acceptFocusScore);
        sendProtocol(
                ProtocolBuilder.create().modalView(clazz, CameraProtocolActivity.class)
                        .forResult(REQUEST_CAMERA_CODE, params.build())
                        .build());
    }

    /**
     * Opens the document camera framed to the ID card ratio; face detection is requested only for
     * the two person types.
     */
    private void openDocumentCamera() {
        boolean enableFaceDetect = mType == TYPE_PERSON || mType == TYPE_ALIEN_PERSON;
        JSONObjectBuilder params = JSONObjectBuilder.create()
                .put("wording_title_camera", mTitle)
                .put("enableFaceDetect", enableFaceDetect)
                .put("ratio", ID_CARD_RATIO)
                .put("imagePath", mPreviewPath)
                .put("wording_watermark", mWaterMask);
        sendProtocol(
                ProtocolBuilder.create()
                        .modalView(DocumentCameraFragment.class, CameraProtocolActivity.class)
                        .forResult(REQUEST_CAMERA_CODE, params.build())
                        .build());
    }

    /**
     * Opens the person camera with face detection on and the given card portrait as its image.
     */
    private void openPersonCamera(String cardPath) {
        JSONObjectBuilder params = JSONObjectBuilder.create()
                .put("wording_title_camera", mTitle)
                .put("enableFaceDetect", true)
                .put("imagePath", cardPath)
                .put("wording_watermark", mWaterMask);
        sendProtocol(
                ProtocolBuilder.create()
                        .modalView(PersonCameraFragment.class, CameraProtocolActivity.class)
                        .forResult(REQUEST_CAMERA_CODE, params.build())
                        .build());
    }

    @Override
    protected boolean onCallback(String requestCode, int resultCode, String data) {
        // For the permission answer, the grant is read from the system again rather than from
        // data, which is only logged. If permission is granted the camera starts; otherwise an
        // alert offers the app settings, and its answer returns under REQUEST_SETTING_DIALOG_CODE.
        if (REQUEST_PERMISSION_CAMERA_CODE.equals(requestCode)) {
            Log.e("permission = " + data);
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED) {
                doStartCamera();
            } else {
                Context context = getContext();
                sendProtocol(TrueAgentProtocolBuilder.create()
                        .showAlert(context.getString(R.string.document_string_permission_alert_title),
                                context.getString(R.string.document_string_permission_alert_message),
                                context.getString(R.string.document_string_permission_alert_ok_btn),
                                context.getString(R.string.document_string_permission_alert_cancel_btn))
                        .forResult(REQUEST_SETTING_DIALOG_CODE, null)
                        .build());

            }
            return true;
        } else if (REQUEST_SETTING_DIALOG_CODE.equals(requestCode)) {
            if (resultCode == 1) {
                JSONObjectBuilder params = JSONObjectBuilder.create(data);
                // A missing dialogAction reads as -2, so only an explicit 0, the positive button,
                // opens settings.
                int action = params.getInt("dialogAction", -2);
                if (action == 0) { // positive
                    Context context = getContext();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    // NEW_TASK is needed because the intent is started from a Context that may not
                    // be an Activity; NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen
                    // out of the back stack and the recents list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);
                }
            }
            // Whatever the user picks, this request ends as permission denied; the page must call
            // again after the setting is changed.
            postSendResult(1, ResultBuilder.create(PERMISSION_DENIED).message(PERMISSION_DENIED_MESSAGE).build());
            return true;
        } else if (REQUEST_CAMERA_CODE.equals(requestCode)) {
            ResultBuilder resultBuilder = ResultBuilder.create();
            JSONObjectBuilder params = JSONObjectBuilder.create(data);
            // Result code 1 is a captured image and 0 is a cancel; any other code sends nothing
            // back but still returns true.
            switch (resultCode) {
                case 1:
                    boolean isSupportAutoFocus = CameraUtils.isSupportAutoFocus(getContext());
                    // Only front cards shot on an autofocus device go through verification; every
                    // other capture goes straight to the preview.
                    if (mType == TYPE_FRONT_ID_CARD || mType == TYPE_FRONT_ALIEN_CARD) {
                        if (isSupportAutoFocus) {
                            String imagePath = params.getString("imagePath");
                            // The image is decoded only to find faces and is recycled before the
                            // verify request is sent, because the verifier works from imagePath.
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                            JSONArrayBuilder array = detectFace(bitmap);
                            // The verifier condition is looked up by name: front_id_card_condition
                            // for an ID card front, alien_front_id_card_condition for an alien
                            // card front.
                            String conditionName = mType == TYPE_FRONT_ID_CARD ? "front_id_card_condition" : "alien_front_id_card_condition";
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            // detectFace returns null when no face is found, and then no face list
                            // is sent.
                            sendProtocol(TrueAgentProtocolBuilder.create()
                                    .verifyImage(ApplicationConfig.getInstance().getConditionByName2(conditionName), imagePath, array != null ? array.build() : null)
                                    .forResult(REQUEST_VERIFY_IMAGE_CODE, null)
                                    .build());
                        } else {
                            previewVisionImage(params);
                        }
                    } else {
                        previewVisionImage(params);
                    }
                    break;
                case 0:
                    resultBuilder.code(USER_CANCEL).message(USER_CANCEL_MESSAGE);
                    sendResult(0, resultBuilder.build());
                    break;
            }

            return true;
        } else if (REQUEST_VERIFY_IMAGE_CODE.equals(requestCode)) {
            JSONObjectBuilder params = JSONObjectBuilder.create(data);
            String imagePath = params.getString("imagePath");
            // The image counts as verified only when imageUsable is exactly the string yes.
            boolean isVerified = "yes".equals(params.getString("imageUsable"));

            if (mType == TYPE_FRONT_ID_CARD) {
                // For a verified ID card front with the half-personal camera on, the configured
                // picture region is cropped out and saved as a new JPEG named by the current time
                // in milliseconds, and its path is kept for the later person capture.
                if (ApplicationConfig.getInstance().isEnableHalfPersonalCamera() && isVerified) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    RectF rectF = ApplicationConfig.getInstance().getIDCardPicturePositionModel().getRectF();
                    Bitmap croppedBitmap = BitmapUtil.cropImage(bitmap, rectF);
                    mFrontCardImagePath = new File(MainApplication.DOCUMENT_IMAGE_FOLDER, System.currentTimeMillis() + ".jpg").getAbsolutePath();
                    BitmapUtil.saveBitmap(croppedBitmap, Bitmap.CompressFormat.JPEG, mFrontCardImagePath);
                    croppedBitmap.recycle();
                }
            }

            // The preview is told whether the image passed verification; its answer returns under
            // REQUEST_PREVIEW_IMAGE_CODE.
            postSendProtocol(TrueAgentProtocolBuilder.create()
                    .previewImage(imagePath, true, isVerified)
                    .forResult(REQUEST_PREVIEW_IMAGE_CODE, null)
                    .build());
        } else if (REQUEST_PREVIEW_IMAGE_CODE.equals(requestCode)) {
            ResultBuilder resultBuilder = ResultBuilder.create();
            JSONObjectBuilder params = JSONObjectBuilder.create(data);
            String imagePath;
            // In the preview answer, -1 means retake and restarts from the permission request, 0
            // is a cancel, and 1 accepts the image.
            switch (resultCode) {
                case -1:
                    callCamera();
                    return true;
                case 0:
                    resultBuilder.code(USER_CANCEL).message(USER_CANCEL_MESSAGE);
                    postSendResult(0, resultBuilder.build());
                    break;
                case 1:
                    imagePath = params.getString("imagePath");
                    resultBuilder.code(SUCCESS).message(SUCCESS_MESSAGE)
                            .put("imagePath", imagePath);
                    // The stored front-card portrait, if there is one, is returned alongside the
                    // accepted image.
                    if (mFrontCardImagePath != null) {
                        resultBuilder.put("optionalImagePath", mFrontCardImagePath);
                    }
                    postSendResult(1, resultBuilder.build());
                    break;
            }
        }
        return false;
    }

    /**
     * Sends the captured image to the preview, passing on the camera's verify flag, which is true
     * when absent.
     */
    private void previewVisionImage(JSONObjectBuilder params) {
        String imagePath = params.getString("imagePath");
        boolean verify = params.getBoolean("verify", true);
        postSendProtocol(TrueAgentProtocolBuilder.create()
                .previewImage(imagePath, true, verify)
                .forResult(REQUEST_PREVIEW_IMAGE_CODE, null)
                .build());
    }

    /**
     * Runs face detection on the bitmap and returns one entry per face with its midpoint, eye
     * distance and confidence. Null faces are skipped, and a null or empty detection result gives
     * null rather than an empty array.
     */
    protected JSONArrayBuilder detectFace(Bitmap bitmap) {
        BitmapUtil.IFace[] faces = BitmapUtil.checkFaces(getContext(), bitmap);
        int count = faces == null ? 0 : faces.length;
        JSONArrayBuilder result = null;
        if (count > 0) {
            result = JSONArrayBuilder.create();
            for (BitmapUtil.IFace face : faces) {
                if (face != null) {
                    JSONObjectBuilder builder = JSONObjectBuilder.create()
                            .put("midX", face.faceMidX())
                            .put("midY", face.faceMidY())
                            .put("eyesDistance", face.eyeDistance())
                            .put("confidence", face.confidence());
                    result.put(builder.build());
                }
            }
        }
        return result;
    }

}
