/*
 * Runs the camera-permission step in front of the fragment's scan. On initial view it sends a
 * protocol request for `CAMERA` tagged with a key, and `onCallback` routes replies by that key. If
 * the permission is granted, it starts the fragment's scan. Otherwise it shows an alert; that
 * alert's reply may open the app settings screen, and then it sets a "405" Permission Denied
 * result and finishes. Keys it does not handle go to the superclass.
 */
package com.wellero.android.trueagent.page.barcodescanner;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.hybrid.ResultBuilder;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocolBuilder;
import com.wellero.android.trueagent.page.base.BaseProtocolViewPresenter;
import com.wellero.android.trueagent.utils.JSONObjectBuilder;

public class BarcodeScannerPresenter extends BaseProtocolViewPresenter {

    /**
     * Keys that match each sent protocol request to its reply in `onCallback`.
     */
    private static final String REQUEST_PERMISSION_CAMERA_CODE = "REQUEST_PERMISSION_CAMERA_CODE";
    private static final String REQUEST_SETTING_DIALOG_CODE = "REQUEST_SETTING_DIALOG_CODE";
    private BarcodeScannerFragment mBarcodeScannerFragment;
    private static final String PERMISSION_DENIED = "405";
    private static final String PERMISSION_DENIED_MESSAGE = "Permission Denied";

    public BarcodeScannerPresenter(BarcodeScannerFragment barcodeScannerFragment) {
        super(barcodeScannerFragment);
        mBarcodeScannerFragment = barcodeScannerFragment;
    }

    @Override
    protected void doInitialView(Context context) {

        // The reply to this request comes back through `onCallback` under
        // `REQUEST_PERMISSION_CAMERA_CODE`.
        String requestCameraPermission = TrueAgentProtocolBuilder.create()
                .requestPermissions(Manifest.permission.CAMERA)
                .forResult(REQUEST_PERMISSION_CAMERA_CODE,
                        null)
                .build();
        postSendProtocol(requestCameraPermission);
    }

    @Override
    protected boolean onCallback(String key, int result, String dataString) {
        if (REQUEST_PERMISSION_CAMERA_CODE.equals(key)){
            // Decides from the real permission state, so the reply's result and data are ignored
            // for this key.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                doScanBarcode();
            }else {
                Context context = getContext();
                String alert = TrueAgentProtocolBuilder.create()
                        .showAlert(context.getString(R.string.document_string_permission_alert_title),
                                context.getString(R.string.document_string_permission_alert_message),
                                context.getString(R.string.document_string_permission_alert_ok_btn),
                                context.getString(R.string.document_string_permission_alert_cancel_btn))
                        .forResult(REQUEST_SETTING_DIALOG_CODE,null)
                        .build();
                sendProtocol(alert);
            }
            return true;
        }else if (REQUEST_SETTING_DIALOG_CODE.equals(key)){
            // `dataString` is parsed only when `result` is 1; a missing "dialogAction" defaults to
            // `BUTTON_NEGATIVE` (-2), so only an action of 0 opens the settings page.
            if (result == 1){
                JSONObjectBuilder jsonObjectBuilder = JSONObjectBuilder.create(dataString);
                int action = jsonObjectBuilder.getInt("dialogAction",DialogInterface.BUTTON_NEGATIVE);
                if (action == 0){
                    Context context = getContext();
                    Intent intent = new Intent();
                    // Opens the system app-details page for this package; `FLAG_ACTIVITY_NEW_TASK`
                    // lets `startActivity` work even when the context is not an Activity.
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS  exclude this activity from the recent activities list and will not   leave in history stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);
                }
            }
            // The denied result is set and the page finishes whatever the user chose, including
            // after the settings page has been opened.
            setResult(1,ResultBuilder.create(PERMISSION_DENIED)
                    .message(PERMISSION_DENIED_MESSAGE)
                    .build());
            finish();
            return true;
        }
        return super.onCallback(key, result, dataString);
    }

    /**
     * Hands off to the fragment, which reads the protocol data and launches the matching capture
     * screen.
     */
    private void doScanBarcode() {
        mBarcodeScannerFragment.scanBarcode();
    }
}
