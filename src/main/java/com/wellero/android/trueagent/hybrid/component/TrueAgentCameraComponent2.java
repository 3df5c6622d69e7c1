/*
 * Runs the permission, capture and preview flow for hybrid camera requests, and hands image
 * checking to a separate verify-image step driven by a condition name taken from the request.
 * onCallback dispatches on request codes in this order: permission, settings dialog, camera,
 * verify, preview. The TYPE_ constants choose the camera screen, and person types use a
 * half-person or a square camera depending on configuration. With the half-person camera enabled,
 * a verified front ID card photo has a configured area cropped and saved. That static path seeds
 * the later person camera and is added to the final result.
 */
package com.wellero.android.trueagent.hybrid.component;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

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
import com.wellero.android.trueagent.page.camera2.impl.SquareCameraFragment;
import com.wellero.android.trueagent.utils.BitmapUtil;
import com.wellero.android.trueagent.utils.CameraUtils;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

import java.io.File;

import org.json.JSONArray;

public class TrueAgentCameraComponent2 extends Component{

    /**
     * Each status code below goes into the result's code field, paired with its message string.
     */
    private static final String SUCCESS = "200";
    private static final String SUCCESS_MESSAGE = "Success";

    private static final String FAIL = "500";
    private static final String FAIL_MESSAGE = "Fail";

    private static final String PERMISSION_DENIED = "405";
    private static final String PERMISSION_DENIED_MESSAGE = "Permission Denied";

    private static final String USER_CANCEL = "505";
    private static final String USER_CANCEL_MESSAGE = "User Cancel";

    /**
     * The card proportions give the document camera's framing ratio: 428 / 270 ≈ 1.585.
     */
    private static final float ID_CARD_WIDTH    = 428;
    private static final float ID_CARD_HEIGHT   = 270;
    private static final float ID_CARD_RATIO    = ID_CARD_WIDTH / ID_CARD_HEIGHT;

    /**
     * Request codes tag each outgoing protocol so onCallback can match a reply to its step. They
     * are compared as strings.
     */
    private static final String REQUEST_CAMERA_CODE = "REQUEST_CAMERA_CODE";
    private static final String REQUEST_VERIFY_IMAGE_CODE = "REQUEST_VERIFY_IMAGE_CODE";
    private static final String REQUEST_PREVIEW_IMAGE_CODE = "REQUEST_PREVIEW_IMAGE_CODE";
    private static final String REQUEST_PERMISSION_CAMERA_CODE = "REQUEST_PERMISSION_CAMERA_CODE";
    private static final String REQUEST_SETTING_DIALOG_CODE = "REQUEST_SETTING_DIALOG_CODE";

    private String mTitle;
    private String mWaterMask;
    private int mType;
    private String mPreviewPath;
    /**
     * The condition name taken from the request. It is resolved through ApplicationConfig when the
     * camera returns.
     */
    private String mCondition;

    /**
     * Static, so a portrait saved during one request stays available to a later person-camera
     * request, even on another instance. It is set to null when a front card capture starts, and
     * set after a front ID card passes verification.
     */
    private static String mFrontCardImagePath;

    /**
     * These are the values of the request's type parameter. Any other value opens no camera in
     * doStartCamera.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_FRONT_ID_CARD = 1;
    public static final int TYPE_BACK_ID_CARD = 2;
    public static final int TYPE_PERSON = 3;
    public static final int TYPE_FRONT_ALIEN_CARD = 4;
    public static final int TYPE_BACK_ALIEN_CARD = 5;
    public static final int TYPE_ALIEN_PERSON = 6;

    public TrueAgentCameraComponent2(Context context) {
        super(context);
    }

    /**
     * Person types open the person camera, seeded with the saved front-card crop, when the
     * half-person camera is enabled, and the square camera otherwise. Card types use the card
     * camera only with autofocus support. Type 0 always uses the document camera.
     */
    private void doStartCamera(){
        switch (mType){
            case TYPE_PERSON:
            case TYPE_ALIEN_PERSON:
                if(ApplicationConfig.getInstance().isEnableHalfPersonalCamera()){
                    openPersonCamera(mFrontCardImagePath);
                }else{
                    openSquareCamera();
                }
                break;
            case TYPE_FRONT_ALIEN_CARD:
            case TYPE_BACK_ALIEN_CARD:
            case TYPE_FRONT_ID_CARD:
            case TYPE_BACK_ID_CARD:
                if(!CameraUtils.isSupportAutoFocus(getContext())){
                    openDocumentCamera();
                }else {
                    openCardIO();
                }
                break;
            case TYPE_DEFAULT:
                openDocumentCamera();
                break;
        }
    }
    /**
     * Square camera with the title, the optional image path and the watermark. Face detection is
     * on only for person types, which are the only types routed here.
     */
    private void openSquareCamera(){
        boolean enableFaceDetect = mType == TYPE_PERSON || mType == TYPE_ALIEN_PERSON;
        JSONObjectBuilder data = JSONObjectBuilder.create()
                .put("wording_title_camera",mTitle)
                .put("enableFaceDetect",enableFaceDetect)
                .put("imagePath",mPreviewPath);

        ProtocolBuilder builder = ProtocolBuilder.create()
                .modalView(SquareCameraFragment.class, CameraProtocolActivity.class)
                .forResult(
                        REQUEST_CAMERA_CODE,
                        data.put("wording_watermark",mWaterMask).build()
                );

        sendProtocol(builder.build());
    }

    /**
     * The crop saved from the front ID card is passed as imagePath. It is null when no front card
     * has passed verification since the last front capture started.
     */
    private void openPersonCamera(String frontCardImagePath){
        JSONObjectBuilder data = JSONObjectBuilder.create()
                .put("wording_title_camera",mTitle)
                .put("enableFaceDetect",true)
                .put("imagePath",frontCardImagePath)
                .put("wording_watermark",mWaterMask);

        ProtocolBuilder builder = ProtocolBuilder.create()
                .modalView(PersonCameraFragment.class, CameraProtocolActivity.class)
                .forResult(
                        REQUEST_CAMERA_CODE,
                        data.build()
                );
        sendProtocol(builder.build());
    }

    /**
     * The focus score starts at 20 for front cards (types 1 and 4) and 6 for back cards. Autofocus
     * support overrides it to 12 and selects CardIOFragment. Without autofocus, CameraIOFragment
     * keeps the score chosen by card side.
     */
    private void openCardIO(){
        boolean autoFocusSupported = CameraUtils.isSupportAutoFocus(getContext());
        Class fragmentClass;
        float focusScore;

        boolean isIdCard = mType == TYPE_FRONT_ID_CARD || mType == TYPE_FRONT_ALIEN_CARD;

        if(isIdCard){
            focusScore = 20f;
        }else {
            focusScore = 6f;
        }

        if(autoFocusSupported){
            fragmentClass = CardIOFragment.class;
            focusScore = 12f;
        }else {
            fragmentClass = CameraIOFragment.class;
        }

        // Starting a new front capture drops the previous crop, so a stale crop is not returned
        // with the new card's result.
        if(isIdCard){
            mFrontCardImagePath = null;
        }

        JSONObjectBuilder data = JSONObjectBuilder.create()
                .put("wording_title_camera",mTitle)
                .put("wording_watermark",mWaterMask)
                .put("ACCEPT_FOCUS_SCORE",focusScore);

        ProtocolBuilder builder = ProtocolBuilder.create()
                .modalView(fragmentClass, CameraProtocolActivity.class)
                .forResult(
                        REQUEST_CAMERA_CODE,
                        data.build()
                )
                ;

        sendProtocol(builder.build());
    }

    /**
     * Document camera framed to the card ratio. Face detection is set only for person types.
     */
    private void openDocumentCamera(){
        boolean enableFaceDetect = mType == TYPE_PERSON || mType == TYPE_ALIEN_PERSON;
        JSONObjectBuilder data = JSONObjectBuilder.create()
                .put("wording_title_camera",mTitle)
                .put("enableFaceDetect",enableFaceDetect)
                .put("ratio"  ,ID_CARD_RATIO)
                .put("imagePath",mPreviewPath)
                .put("wording_watermark",mWaterMask);

        ProtocolBuilder builder = ProtocolBuilder.create()
                .modalView(DocumentCameraFragment.class, CameraProtocolActivity.class)
                .forResult(
                        REQUEST_CAMERA_CODE,
                        data.build()
                );
        sendProtocol(builder.build());
    }
    /**
     * Every capture starts here, retakes included. The reply under REQUEST_PERMISSION_CAMERA_CODE
     * is checked against the live permission state.
     */
    private void callCamera(){
        TrueAgentProtocolBuilder trueAgentProtocolBuilder = (TrueAgentProtocolBuilder) TrueAgentProtocolBuilder.create()
                .requestPermissions(Manifest.permission.CAMERA)
                .forResult(
                        REQUEST_PERMISSION_CAMERA_CODE,
                        null
                );
        postSendProtocol(trueAgentProtocolBuilder.build());
    }

    @Override
    protected boolean onHandlerProtocol(Protocol protocol) {
        // Both camera protocol types are handled the same way. The type parameter defaults to
        // TYPE_DEFAULT (0) when absent.
        if (protocol.action == BasicProtocol.ACTION_CALL
                && (protocol.type == TrueAgentProtocol.TYPE_CAMERA || protocol.type == TrueAgentProtocol.TYPE_CAMERA2)){
            JSONObjectBuilder params = JSONObjectBuilder.create(protocol.params);
            mTitle = params.getString("wording_title_camera");
            mWaterMask = params.getString("wording_watermark");
            mType = params.getInt("type",TYPE_DEFAULT);
            mPreviewPath = params.getString("optionalImagePath");
            mCondition = params.getString("condition");
            callCamera();
            return true;
        }
        return false;
    }

    @Override
    protected boolean onCallback(String code, int result, String data) {
        if (REQUEST_PERMISSION_CAMERA_CODE.equals(code)){
            Log.e("permission = " + data);
            // The live permission decides the branch. When it is denied, an alert offering the
            // settings page is shown, and its reply comes back as REQUEST_SETTING_DIALOG_CODE.
            if (ActivityCompat.checkSelfPermission(getContext(),Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                doStartCamera();
            }else {
                Context context = getContext();
                TrueAgentProtocolBuilder trueAgentProtocolBuilder = (TrueAgentProtocolBuilder) TrueAgentProtocolBuilder.create()
                        .showAlert(
                                context.getString(R.string.document_string_permission_alert_title),
                                context.getString(R.string.document_string_permission_alert_message),
                                context.getString(R.string.document_string_permission_alert_ok_btn),
                                context.getString(R.string.document_string_permission_alert_cancel_btn)
                        )
                        .forResult(
                                REQUEST_SETTING_DIALOG_CODE,
                                null
                        );
                sendProtocol(trueAgentProtocolBuilder.build());
            }
            return true;
        }else if (REQUEST_SETTING_DIALOG_CODE.equals(code)){
            // A dialogAction of 0 opens the app's settings page, and a missing value reads as -2.
            // Whatever the choice, the flow ends with PERMISSION_DENIED.
            if (result == 1){
                int buttonAction = JSONObjectBuilder.create(data).getInt("dialogAction",-2);
                if (buttonAction == 0){
                    Context context = getContext();
                    final Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    // NEW_TASK allows starting from a context that need not be an Activity. The
                    // other two flags keep the settings page out of the back stack and the recents
                    // list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);
                }
            }
            postSendResult(1,ResultBuilder.create(PERMISSION_DENIED).message(PERMISSION_DENIED_MESSAGE).build());
            return true;
        }else if (REQUEST_CAMERA_CODE.equals(code)){
            ResultBuilder resultBuilder = ResultBuilder.create();
            JSONObjectBuilder builder = JSONObjectBuilder.create(data);
            String path = builder.getString("imagePath");
            // A captured photo goes to the verify step with the resolved condition, its path and
            // the faces array reported by the camera screen.
            if(result == 1){
                JSONArray jsonArrayFaces = builder.getJSONArray("faces");
                String condition = mCondition;
                condition = ApplicationConfig.getInstance().getConditionByName(condition);
                // When the name resolves to an empty value, only TYPE_PERSON falls back to the
                // base person condition. For every other type the empty value goes to verification
                // as it is.
                if(TextUtils.isEmpty(condition)){
                    if(mType == TYPE_PERSON){
                        condition = ApplicationConfig.getInstance().getBasePersonCondition(getContext());
                    }
                }
                TrueAgentProtocolBuilder trueAgentProtocolBuilder = (TrueAgentProtocolBuilder) TrueAgentProtocolBuilder.create()
                        .verifyImage(condition,path,jsonArrayFaces)
                        .forResult(
                                REQUEST_VERIFY_IMAGE_CODE,
                                null
                        );
                sendProtocol(trueAgentProtocolBuilder.build());
            }else if (result == Activity.RESULT_CANCELED){
                resultBuilder
                        .code(USER_CANCEL)
                        .message(USER_CANCEL_MESSAGE);
                sendResult(0,resultBuilder.build());
            }
            return true;
        }else if(REQUEST_VERIFY_IMAGE_CODE.equals(code)){
            JSONObjectBuilder builder = JSONObjectBuilder.create(data);
            String path = builder.getString("imagePath");
            // The image passes only when imageUsable is exactly the string "yes".
            boolean passed = "yes".equals(builder.getString("imageUsable"));

            // A crop is saved only for a front ID card while the half-person camera is enabled. A
            // failed check leaves the path unset, because openCardIO already cleared it for this
            // capture.
            if(mType == TYPE_FRONT_ID_CARD && ApplicationConfig.getInstance().isEnableHalfPersonalCamera()){
                if(passed){
                    // keep the card's portrait area for the following person camera
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    // The configured rectangle selects the part of the card to keep. The crop is
                    // saved as a JPEG named after the current time in milliseconds, inside the
                    // document image folder.
                    RectF rectF = ApplicationConfig.getInstance().getIDCardPicturePositionModel().getRectF();
                    Bitmap croppedBitmap = BitmapUtil.cropImage(bitmap,rectF);
                    mFrontCardImagePath = new File(MainApplication.DOCUMENT_IMAGE_FOLDER,System.currentTimeMillis() + ".jpg").getAbsolutePath();
                    BitmapUtil.saveBitmap(croppedBitmap, Bitmap.CompressFormat.JPEG,mFrontCardImagePath);
                    croppedBitmap.recycle();
                }
            }

            // The preview is shown whether or not verification passed, and passed is handed to it
            // as the check result.
            TrueAgentProtocolBuilder trueAgentProtocolBuilder = (TrueAgentProtocolBuilder) TrueAgentProtocolBuilder.create()
                    .previewImage(path,true,passed)
                    .forResult(
                            REQUEST_PREVIEW_IMAGE_CODE,
                            null
                    );
            postSendProtocol(trueAgentProtocolBuilder.build());
        }else if (REQUEST_PREVIEW_IMAGE_CODE.equals(code)){
            ResultBuilder resultBuilder = ResultBuilder.create();
            JSONObjectBuilder builder = JSONObjectBuilder.create(data);
            // RESULT_OK (-1) means retake and restarts at the permission request. RESULT_CANCELED
            // (0) ends with USER_CANCEL at status 0.
            if(result == Activity.RESULT_OK){
                // retake: ask for the camera again
                callCamera();
                return true;
            }else if (result == Activity.RESULT_CANCELED){
                resultBuilder
                        .code(USER_CANCEL)
                        .message(USER_CANCEL_MESSAGE);
                postSendResult(0,resultBuilder.build());
            }else if (1 == result){
                String path = builder.getString("imagePath");
                resultBuilder.code(SUCCESS)
                        .message(SUCCESS_MESSAGE)
                        .put("imagePath",path);
                if(mFrontCardImagePath != null){
                    resultBuilder.put("optionalImagePath",mFrontCardImagePath);
                }
                postSendResult(1,resultBuilder.build());
            }
        }
        return false;
    }
}
