/*
 * Runs a camera capture flow for a hybrid-page request. onHandlerProtocol stores the title,
 * watermark, type and optional image path from the request, then asks for the camera permission.
 * Each later step is sent as a protocol tagged with a request code, and onCallback dispatches on
 * that code to move the flow along: permission reply, settings dialog, camera, then image preview.
 * The stored type picks the camera screen and decides which checks run on the captured image, and
 * the check outcome is handed to the preview screen. The flow finishes with a result carrying a
 * string code (200, 405, 500 or 505), unless the preview asks for a retake, which starts again at
 * the permission step.
 */
package com.wellero.android.trueagent.hybrid.component;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.google.gson.Gson;
import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.utils.BitmapUtils;
import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.ProtocolBuilder;
import com.garvora.androidhybridprotocol.mvp.components.impl.Component;
import com.wellero.android.trueagent.ApplicationConfig;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.hybrid.ResultBuilder;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocol;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocolBuilder;
import com.wellero.android.trueagent.mvp.model.impl.ConditionModel;
import com.wellero.android.trueagent.mvp.model.impl.FaceModel;
import com.wellero.android.trueagent.page.camera.CameraFragment;
import com.wellero.android.trueagent.page.camera2.impl.CameraIOFragment;
import com.wellero.android.trueagent.page.camera2.impl.DocumentCameraFragment;
import com.wellero.android.trueagent.utils.BitmapUtil;
import com.wellero.android.trueagent.utils.CameraUtils;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;
import com.wellero.android.trueagent.utils.conditions.ICondition;

import org.json.JSONArray;

public class TrueAgentCameraComponent extends Component{


    /**
     * Each status code below goes into the code field of a result through ResultBuilder, paired
     * with its message string.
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
     * The card proportions serve two purposes. They give the document camera's framing ratio (428
     * / 270 ≈ 1.585), and for types 3 and 6 the width sets the size the captured photo is scaled
     * to.
     */
    private static final float ID_CARD_WIDTH    = 428;
    private static final float ID_CARD_HEIGHT   = 270;
    private static final float ID_CARD_RATIO    = ID_CARD_WIDTH / ID_CARD_HEIGHT;

    /**
     * Request codes tag each outgoing protocol so onCallback can tell which step a reply belongs
     * to. They are compared by string value.
     */
    private static final String REQUEST_CAMERA_CODE = "REQUEST_CAMERA_CODE";
    private static final String REQUEST_PREVIEW_IMAGE_CODE = "REQUEST_PREVIEW_IMAGE_CODE";
    private static final String REQUEST_PERMISSION_CAMERA_CODE = "REQUEST_PERMISSION_CAMERA_CODE";
    private static final String REQUEST_SETTING_DIALOG_CODE = "REQUEST_SETTING_DIALOG_CODE";

    /**
     * Filled from the request parameters in onHandlerProtocol and read by every later step, so a
     * new request overwrites the state of any flow still in progress.
     */
    private String mTitle;
    private String mWaterMask;
    private int mType;
    private String mPreviewPath;

    /**
     * True when the request type was TYPE_CAMERA2. Its only use is to choose the fragment that
     * openCardIO shows.
     */
    private boolean mCamera2 = false;

    /**
     * Set to null when the card camera opens. It is added to the success result as
     * optionalImagePath only when it is not null.
     */
    private String mFrontCardImagePath;

    public TrueAgentCameraComponent(Context context) {
        super(context);
    }

    /**
     * Maps the stored type to a camera screen. Types 0, 3 and 6 use the document camera. Types 1,
     * 2, 4 and 5 use the card camera only when the device reports autofocus support, and the
     * document camera otherwise. Any other type opens nothing, so no camera reply follows.
     */
    private void doStartCamera(){
        switch (mType){
            case 0:
            case 3:
                openDocumentCamera();
                break;
            case 4:
            case 5:
            case 1:
            case 2:
                if(!CameraUtils.isSupportAutoFocus(getContext())){
                    openDocumentCamera();
                }else {
                    openCardIO();
                }
                break;
            case 6:
                openDocumentCamera();
                break;
        }
    }

    /**
     * Opens the card-capture screen with the title, the watermark and a focus acceptance score.
     * The score is 20 for types 1 and 4 and 6 for the other types that reach here (2 and 5). The
     * reply arrives under REQUEST_CAMERA_CODE.
     */
    private void openCardIO(){
        float focusScore;

        mFrontCardImagePath = null;

        boolean isIdCard = mType == 1 || mType == 4;

        if(isIdCard){
            focusScore = 20f;
        }else {
            focusScore = 6f;
        }
        JSONObjectBuilder data = JSONObjectBuilder.create()
                .put("wording_title_camera",mTitle)
                .put("wording_watermark",mWaterMask)
                .put("ACCEPT_FOCUS_SCORE",focusScore);

        ProtocolBuilder builder;

        // Without the camera2 flag the screen is CameraIOFragment; with it the screen is
        // CameraFragment.
        if(!mCamera2) {
            builder = ProtocolBuilder.create()
                    .modalView(CameraIOFragment.class);
        }else {
            builder = ProtocolBuilder.create()
                    .modalView(CameraFragment.class);
        }

        builder.forResult(
                REQUEST_CAMERA_CODE,
                data.build()
        );

        sendProtocol(builder.build());
    }

    /**
     * Opens the document camera framed to the card ratio. Face detection is turned on only for
     * types 3 and 6, and imagePath passes the request's optional image path to the screen.
     */
    private void openDocumentCamera(){
        boolean enableFaceDetect = mType == 3 || mType == 6;
        JSONObjectBuilder data = JSONObjectBuilder.create()
                .put("wording_title_camera",mTitle)
                .put("enableFaceDetect",enableFaceDetect)
                .put("ratio"  ,ID_CARD_RATIO)
                .put("imagePath",mPreviewPath);

        // Only type 0 gets the watermark wording on this screen. For types 3 and 6 the watermark
        // is stamped into the saved photo after capture.
        if(mType == 0){
            data.put("wording_watermark",mWaterMask);
        }

        ProtocolBuilder builder = ProtocolBuilder.create()
                .modalView(DocumentCameraFragment.class)
                .forResult(
                        REQUEST_CAMERA_CODE,
                        data.build()
                );
        sendProtocol(builder.build());
    }

    /**
     * Every capture starts here, retakes included. The reply comes back as
     * REQUEST_PERMISSION_CAMERA_CODE, and the handler there checks the real permission state
     * instead of reading the reply data.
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

    /**
     * Builds a condition from the model, with the adapter supplying its input (a bitmap or a face
     * list). A null model gives a null condition, and a null condition passes.
     */
    private boolean checkCondition(ConditionModel conditionModel , ConditionModel.ConditionAdapter adapter){
        ICondition condition = null;

        if(conditionModel != null){
            condition = conditionModel.toCondition(getContext(),adapter);
        }

        return checkCondition(condition);
    }

    /**
     * The check passes only when check() returns Boolean true. A missing condition counts as
     * passed, while a null or non-Boolean return counts as failed.
     */
    private boolean checkCondition(ICondition condition){

        if(condition == null){
            return true;
        }

        Object object = condition.check();

        if(object != null && object instanceof Boolean){
            return (boolean)object;
        }else {
            return false;
        }
    }

    @Override
    protected boolean onHandlerProtocol(Protocol protocol) {
        // Both camera protocol types take this path, and the type only sets mCamera2. The type
        // parameter defaults to 0 when absent.
        if (protocol.action == BasicProtocol.ACTION_CALL
                && (protocol.type == TrueAgentProtocol.TYPE_CAMERA || protocol.type == TrueAgentProtocol.TYPE_CAMERA2)){

            mCamera2 = protocol.type == TrueAgentProtocol.TYPE_CAMERA2;

            JSONObjectBuilder params = JSONObjectBuilder.create(protocol.params);
            mTitle = params.getString("wording_title_camera");
            mWaterMask = params.getString("wording_watermark");
            mType = params.getInt("type",0);
            mPreviewPath = params.getString("optionalImagePath");
            callCamera();
            return true;
        }

        return false;
    }

    @Override
    protected boolean onCallback(String code, int result, String data) {

        if (REQUEST_PERMISSION_CAMERA_CODE.equals(code)){
            Log.e("permission = " + data);
            // The live permission state decides the branch. When the permission is denied, an
            // alert offers the app settings, and its reply comes back as
            // REQUEST_SETTING_DIALOG_CODE.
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
            // A dialogAction of 0 opens the app's system settings page. A missing dialogAction
            // reads as -2, so nothing opens. In every case the flow then ends with
            // PERMISSION_DENIED.
            if (result == 1){
                int buttonAction = JSONObjectBuilder.create(data).getInt("dialogAction",-2);
                if (buttonAction == 0){
                    Context context = getContext();
                    final Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    // NEW_TASK lets the activity start from a context that need not be an
                    // Activity. NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page out of
                    // the back stack and the recents list.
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
            // Status 1 means a photo was saved at imagePath. The checks below set
            // checkConditionResult, which stays true for types 0, 4 and 5 because no check runs
            // for them.
            if(result == 1){
                boolean checkConditionResult = true;

                // Card types 1 and 2 are checked against the configured front or back condition,
                // using the decoded bitmap as input. If decoding fails, null is passed on to the
                // adapter.
                if(mType == 1 || mType == 2){
                    // load image on filesystem
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    ConditionModel model;

                    if(mType == 1){
                        model = ApplicationConfig.getInstance().getConditionModelByName("front_id_card_condition");
                    }else {
                        model = ApplicationConfig.getInstance().getConditionModelByName("back_id_card_condition");
                    }

                    checkConditionResult = checkCondition(model,new ConditionModel.ConditionAdapterImpl().bitmap(bitmap));
                    // The bitmap is needed only for the check, so it is freed right after.
                    if(bitmap != null){
                        bitmap.recycle();
                    }
                }else if(mType == 3 || mType == 6){
                    // scale the photo to the card width, stamp the watermark and overwrite the file
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    // A file that cannot be decoded ends the flow with FAIL, and no preview is
                    // shown.
                    if(bitmap == null){
                        resultBuilder
                                .code(FAIL)
                                .message(FAIL_MESSAGE);
                        sendResult(1,resultBuilder.build());
                        return true;
                    }
                    // Example: a photo 1712 pixels wide gives scale 428 / 1712 = 0.25. The same
                    // factor is used on both axes, so the saved image is 428 pixels wide with its
                    // aspect ratio kept.
                    float scale = ID_CARD_WIDTH / bitmap.getWidth();
                    Bitmap scaledBitmap = BitmapUtils.rescale(bitmap,scale,scale);
                    bitmap.recycle();
                    Bitmap watermarkBitmap = BitmapUtil.addWatermark(scaledBitmap,mWaterMask,14f);
                    // addWatermark may return the same bitmap it was given. The scaled bitmap is
                    // recycled only when a different one came back, so the bitmap about to be
                    // saved is never freed here.
                    if(!scaledBitmap.equals(watermarkBitmap)){
                        scaledBitmap.recycle();
                    }
                    BitmapUtil.saveBitmap(watermarkBitmap, Bitmap.CompressFormat.JPEG,path);
                    watermarkBitmap.recycle();

                    // Faces reported by the camera screen are checked against the person_condition
                    // model, or against the base person model when none is configured. With no
                    // faces array the check fails.
                    JSONArray jsonArrayFaces = builder.getJSONArray("faces");
                    if(jsonArrayFaces != null){
                        FaceModel[] faceModels = new Gson().fromJson(jsonArrayFaces.toString(),FaceModel[].class);
                        ApplicationConfig config = ApplicationConfig.getInstance();
                        ConditionModel model = config.getConditionModelByName("person_condition");
                        model = model != null ? model : config.getBasePersonConditionModel(getContext());
                        checkConditionResult = checkCondition(model,new ConditionModel.ConditionAdapterImpl().faceModels(faceModels));
                    }else {
                        checkConditionResult = false;
                    }
                }

                // The preview screen receives the photo path and the check result. Its reply comes
                // back as REQUEST_PREVIEW_IMAGE_CODE.
                TrueAgentProtocolBuilder trueAgentProtocolBuilder = (TrueAgentProtocolBuilder) TrueAgentProtocolBuilder.create()
                        .previewImage(path,true,checkConditionResult)
                        .forResult(
                                REQUEST_PREVIEW_IMAGE_CODE,
                                null
                        );
                postSendProtocol(trueAgentProtocolBuilder.build());
            }else if (result == Activity.RESULT_CANCELED){
                resultBuilder
                        .code(USER_CANCEL)
                        .message(USER_CANCEL_MESSAGE);
                sendResult(1,resultBuilder.build());
            }
            return true;
        }else if (REQUEST_PREVIEW_IMAGE_CODE.equals(code)){
            ResultBuilder resultBuilder = ResultBuilder.create();
            JSONObjectBuilder builder = JSONObjectBuilder.create(data);
            // Android's RESULT_OK is -1, so it cannot be confused with the accept status 1 handled
            // below.
            if(result == Activity.RESULT_OK){
                // retake: ask for the camera again
                callCamera();
                return true;
            }else if (result == Activity.RESULT_CANCELED){
                resultBuilder
                        .code(USER_CANCEL)
                        .message(USER_CANCEL_MESSAGE);
                postSendResult(1,resultBuilder.build());
                return false;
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
