/*
 * Drives a page that collects two pictures, one per slot (IMAGE_BARCODE and IMAGE_CARD_ID),
 * through the hybrid protocol camera and preview pages, then merges them into one JPEG and returns
 * it to the caller. A tap on a slot opens the camera while its path field is empty and opens a
 * preview once a picture exists. onCallback receives every camera, preview, permission and dialog
 * result by request code, stores new paths in imagePath1 or imagePath2 and updates the submit
 * button. onSubmitClicked reads both paths, so it relies on checkSubmitEnable having enabled the
 * button only when both are set.
 */
package com.wellero.android.trueagent.page.document;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.utils.AppUtils;
import com.cyneno.android.tool.utils.BitmapUtils;
import com.cyneno.android.tool.utils.FileUtil;
import com.garvora.androidhybridprotocol.mvp.ProtocolBuilder;
import com.wellero.android.dialog.ToolAlertDialog;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.TrueAgentApplication;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocolBuilder;
import com.wellero.android.trueagent.page.base.BaseProtocolViewPresenter;
import com.wellero.android.trueagent.utils.BitmapUtil;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class DocumentPresenter extends BaseProtocolViewPresenter
{
    /**
     * Request codes sent with forResult and matched in onCallback; RESULT names the protocol
     * parameter whose value, compared with BASE64_RESULT, picks the output form on submit.
     */
    public static final String REQUEST_CAMERA = "request_camera";
    public static final String REQUEST_PREVIEW = "request_preview";
    public static final String IMAGE_BARCODE = "image_barcode";
    public static final String IMAGE_CARD_ID = "image_card_id";
    public static final String RESULT = "result";
    public static final String BASE64_RESULT = "base64";
    public static final String FILE_RESULT = "file";

    /**
     * Preview request codes are kept apart from camera codes so a cancelled preview knows which
     * slot to retake.
     */
    public static final String PREVIEW_IMAGE_BARCODE = "preview_image_barcode";
    public static final String PREVIEW_IMAGE_CARD_ID = "preview_image_card_id";
    /**
     * Request codes for the camera permission check and for the settings alert that follows a
     * refusal, both handled in onCallback.
     */
    private static final String REQUEST_PERMISSION_CAMERA_CODE = "REQUEST_PERMISSION_CAMERA_CODE";
    private static final String REQUEST_SETTING_DIALOG_CODE = "REQUEST_SETTING_DIALOG_CODE";

    /**
     * Set in doInitialView and read only by alert, so alert must not be called before the page is
     * initialised.
     */
    private Context mContext;

    /**
     * An empty string means the slot has no picture yet, which is the state the click handlers and
     * checkSubmitEnable test.
     */
    private String imagePath1 = "";
    private String imagePath2 = "";

    /**
     * Set on submit and cleared only when saving the file fails, so a page instance completes at
     * most one submit.
     */
    boolean isSubmitting = false;

    public DocumentPresenter(DocumentFragment documentFragment)
    {
        super(documentFragment);
    }

    /**
     * Fills the header and both camera labels from the protocol data, then runs checkSubmitEnable,
     * which disables submit on a fresh page because both paths start empty, and posts the
     * localized page title.
     */
    @Override
    public void doInitialView(Context context)
    {
        mContext = context;
        DocumentFragment documentFragment = (DocumentFragment) getProtocolView();

        JSONObjectBuilder json = JSONObjectBuilder.create(getProtocolData());
        if(documentFragment != null)
        {
            documentFragment.setHeaderTitle(json.getString("wording_header"));
            documentFragment.setCamera1Text(json.getString("wording_code"));
            documentFragment.setCamera2Text(json.getString("wording_idcard"));
        }
        checkSubmitEnable();

        String title = getContext().getString(R.string.document_string_title);
        postSendProtocol(TrueAgentProtocolBuilder.create().setTitleProtocol(title).build());
    }

    public void onCamera1Clicked()
    {
        // Once a picture exists, a tap shows its preview instead, and the preview's result decides
        // whether it is kept or retaken.
        if(imagePath1.length() == 0)
        {
            startCamera1();
        }
        else
        {
            onPreview(imagePath1, PREVIEW_IMAGE_BARCODE);
        }
    }

    public void startCamera1()
    {
        JSONObjectBuilder json = JSONObjectBuilder.create(getProtocolData());
        // The barcode camera gets no watermark, while startCamera2 passes wording_watermark.
        startCamera(IMAGE_BARCODE, IMAGE_BARCODE, null, json.getString("wording_code"));
    }

    public void onCamera2Clicked()
    {
        if(imagePath2.length() == 0)
        {
            startCamera2();
        }
        else
        {
            onPreview(imagePath2, PREVIEW_IMAGE_CARD_ID);
        }
    }

    public void startCamera2()
    {
        JSONObjectBuilder json = JSONObjectBuilder.create(getProtocolData());
        startCamera(IMAGE_CARD_ID, IMAGE_CARD_ID, json.getString("wording_watermark"), json.getString("wording_idcard"));
    }

    public void startCamera(String requestCode, String cameraType, String watermark, String message)
    {
        // The result of this camera call comes back to onCallback under requestCode.
        postSendProtocol(TrueAgentProtocolBuilder
                .create()
                .call()
                .cameraForDefault()
                .putParam("wording_title_camera", message)
                .putParam("wording_watermark", watermark)
                .forResult(requestCode, null)
                .build());
    }

    public void onSubmitClicked()
    {
        if(!isSubmitting)
        {
            isSubmitting = true;

            Bitmap inputBitmap1 = BitmapFactory.decodeFile(imagePath1);
            Bitmap inputBitmap2 = BitmapFactory.decodeFile(imagePath2);

            // Decoding and merging both files only makes sense once both slots hold a picture,
            // which the submit button's enabled state guarantees.
            Bitmap mergeBitmap = BitmapUtil.getMergeBitmap(inputBitmap1, inputBitmap2);

            // The source bitmaps are released as soon as the merged bitmap exists. Their files are
            // deleted once the result is ready, and the path fields still hold those names.
            inputBitmap1.recycle();
            inputBitmap2.recycle();

            // JPEG quality 80; the merged bitmap is recycled right after because only these bytes
            // are used from here on.
            byte[] imageData = BitmapUtils.getByteArrayFromBitmap(mergeBitmap, Bitmap.CompressFormat.JPEG, 80);

            mergeBitmap.recycle();

            JSONObjectBuilder json = JSONObjectBuilder.create(getProtocolData());

            JSONObjectBuilder pJson = JSONObjectBuilder.create();

            pJson.put(RESULT, json.getString(RESULT));

            // With result equal to "base64" the bytes go back inline as NO_WRAP base64, which has
            // no line breaks; for example 30,000 bytes become 40,000 characters, four for every
            // three bytes. Any other value saves a file and returns its absolute path, and in both
            // cases "photo" carries the payload.
            if(BASE64_RESULT.equals(json.getString(RESULT)))
            {
                String base64ReturnData = null;

                try
                {
                    base64ReturnData = new String(Base64.encode(imageData, Base64.NO_WRAP), "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }

                Log.e("base64ReturnData size = " + base64ReturnData.length());

                pJson.put("photo", base64ReturnData);
            }
            else
            {
                String saveFileName = AppUtils.getUniqueId() + ".jpg";

                File resultFile = new File(TrueAgentApplication.DOCUMENT_IMAGE_FOLDER + "/" + saveFileName);

                try
                {
                    FileUtil.saveFile(resultFile.getAbsolutePath(), imageData);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // A failed save clears the flag and returns before the captures are deleted,
                    // so the user can submit again with the same pictures.
                    isSubmitting = false;
                    return;
                }

                Log.e("save to = " + resultFile.getAbsolutePath());

                pJson.put("photo", resultFile.getAbsolutePath());
            }

            // The captured files are deleted only after the payload is built, because neither the
            // base64 text nor the saved file needs them any more.
            FileUtil.deleteFile(imagePath1);
            FileUtil.deleteFile(imagePath2);

            // Response code 1 with the built JSON is handed back as the page result, then a pop
            // protocol closes this page.
            setResult(1, pJson.build());

            sendProtocol(ProtocolBuilder.create().pop().build());
        }
    }

    public void alert(String title, DialogInterface.OnDismissListener listener)
    {
        new ToolAlertDialog.Builder(mContext).alert(title).setOnDismissListener(listener).build().show();
    }

    /**
     * cameraType becomes the request code here, so PREVIEW_IMAGE_BARCODE or PREVIEW_IMAGE_CARD_ID
     * routes the preview outcome back to the right slot.
     */
    public void onPreview(String imagePath, String cameraType)
    {
        sendProtocol(TrueAgentProtocolBuilder
                .create()
                .previewImage(imagePath, true, true)
                .forResult(cameraType, null)
                .build());
    }

    @Override
    protected boolean onCallback(String requestCode, int responseCode, String param)
    {
        if(requestCode.equals(IMAGE_BARCODE) || requestCode.equals(IMAGE_CARD_ID) || requestCode.equals(PREVIEW_IMAGE_BARCODE) || requestCode.equals(PREVIEW_IMAGE_CARD_ID))
        {
            if(responseCode == 1)
            {
                JSONObjectBuilder json = JSONObjectBuilder.create(param);
                DocumentFragment documentFragment = (DocumentFragment) getProtocolView();

                // Camera and preview results are read the same way, through the imagePath
                // parameter.
                String imagePath = json.getString("imagePath");

                if(requestCode.equals(IMAGE_BARCODE) || requestCode.equals(PREVIEW_IMAGE_BARCODE))
                {
                    // The old file is deleted only when the new path differs; a preview confirmed
                    // on the same path keeps its file, while a new capture removes the previous
                    // one.
                    if(imagePath1.length() != 0 && !imagePath1.equals(imagePath))
                    {
                        FileUtil.deleteFile(imagePath1);
                    }

                    imagePath1 = imagePath;

                    // The button is re-evaluated after the path changes, so it turns on as soon as
                    // both slots are filled.
                    checkSubmitEnable();
                    documentFragment.setPreview1(imagePath);
                }
                else if(requestCode.equals(IMAGE_CARD_ID) || requestCode.equals(PREVIEW_IMAGE_CARD_ID))
                {
                    if(imagePath2.length() != 0 && !imagePath2.equals(imagePath))
                    {
                        FileUtil.deleteFile(imagePath2);
                    }

                    imagePath2 = imagePath;

                    checkSubmitEnable();
                    documentFragment.setPreview2(imagePath);
                }
            }
            else if(responseCode == -1)
            {
                // Cancelling a preview retakes the picture
                if(requestCode.equals(PREVIEW_IMAGE_BARCODE))
                {
                    startCamera1();
                }
                else if(requestCode.equals(PREVIEW_IMAGE_CARD_ID))
                {
                    startCamera2();
                }
            }
        }
        else if(REQUEST_PERMISSION_CAMERA_CODE.equals(requestCode))
        {
            Log.e("permission = " + param);
            // The permission is checked again after the request returns, and param is only logged;
            // a refusal shows an alert whose answer arrives under REQUEST_SETTING_DIALOG_CODE.
            if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
            {
                doStartCamera();
            }
            else
            {
                Context context = getContext();
                String title = context.getString(R.string.document_string_permission_alert_title);
                String message = context.getString(R.string.document_string_permission_alert_message);
                String ok = context.getString(R.string.document_string_permission_alert_ok_btn);
                String cancel = context.getString(R.string.document_string_permission_alert_cancel_btn);

                sendProtocol(TrueAgentProtocolBuilder
                        .create()
                        .showAlert(title, message, ok, cancel)
                        .forResult(REQUEST_SETTING_DIALOG_CODE, null)
                        .build());
            }
        }
        else if(REQUEST_SETTING_DIALOG_CODE.equals(requestCode))
        {
            if(responseCode == 1)
            {
                JSONObjectBuilder jsonObjectBuilder = JSONObjectBuilder.create(param);

                // Only dialogAction 0 opens settings; a missing value defaults to -2 and does
                // nothing.
                int dialogAction = jsonObjectBuilder.getInt("dialogAction", -2);

                if(dialogAction == 0)
                {
                    // Open the app details settings so the user can grant the camera permission
                    Context context = getContext();
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    // NEW_TASK lets the settings screen start from this Context, and NO_HISTORY
                    // with EXCLUDE_FROM_RECENTS keeps it off the back stack and out of the recents
                    // list.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);
                }
            }
        }
        // Every branch falls through to here, so the base presenter also sees each callback,
        // including those handled above.
        return super.onCallback(requestCode, responseCode, param);
    }

    private void doStartCamera()
    {
    }

    private void checkSubmitEnable()
    {
        DocumentFragment documentFragment = (DocumentFragment) getProtocolView();

        // Submit is enabled only when both paths are non-empty, and disabled otherwise.
        if(imagePath1.length() != 0 && imagePath2.length() != 0)
        {
            documentFragment.setEnableSubmitButton(true);
        }
        else
        {
            documentFragment.setEnableSubmitButton(false);
        }
    }
}
