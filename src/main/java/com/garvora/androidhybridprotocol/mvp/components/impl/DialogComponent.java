/*
 * Shows and hides alert and progress dialogs on request from protocols, and keeps at most one
 * dialog open; showing a new one first dismisses the current one. User responses reach a
 * per-dialog OnProtocolDialogListener. It posts result 1 with a "dialogAction" payload after 50
 * ms. Because sendResult consumes the protocol intent, only the first response after an intent is
 * set reaches the caller. Hiding a dialog sends no result.
 */
package com.garvora.androidhybridprotocol.mvp.components.impl;

import android.content.Context;
import android.content.DialogInterface;

import com.cyneno.android.tool.os.UIHandler;
import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.Protocol;
import com.garvora.androidhybridprotocol.mvp.view.dialog.ProtocolToolDialogInterface;
import com.garvora.androidhybridprotocol.mvp.view.dialog.impl.BasicProtocolAlertDialog;
import com.garvora.androidhybridprotocol.mvp.view.dialog.impl.BasicProtocolProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogComponent extends Component {

    /**
     * The single open dialog, or null. showDialog replaces it and hideDialog clears it.
     */
    private ProtocolToolDialogInterface mCurrentDialog;

    public DialogComponent(Context context) {
        super(context);
    }


    @Override
    protected boolean onHandlerProtocol(Protocol protocol) {
        switch (protocol.action) {
            case BasicProtocol.ACTION_ALERT:
                switch (protocol.type) {
                    case BasicProtocol.TYPE_DIALOG: //show app alert dialog
                        return onShowAlertDialog(protocol);
                    case BasicProtocol.TYPE_PROGRESS: //show app custom progress dialog
                        return onShowProgress(protocol);
                }
                break;
            case BasicProtocol.ACTION_HIDE:
                switch (protocol.type) {
                    case BasicProtocol.TYPE_DIALOG: //hide app alert dialog
                        return onHideAlertDialog(protocol);
                    case BasicProtocol.TYPE_PROGRESS: //hide app custom progress dialog
                        return onHideProgressDialog(protocol);
                }
                break;
        }

        return false;
    }

    /**
     * The title and message may be null. Both cancel flags come from "dialogCancelable" with a
     * default of false, so by default neither back nor an outside touch cancels the dialog.
     */
    protected boolean onShowAlertDialog(Protocol protocol) {
        String title = protocol.getStringParam("title");
        String message = protocol.getStringParam("message");
        String positiveBtn = protocol.getStringParam("okBtn");
        String negativeBtn = protocol.getStringParam("cancelBtn");

        boolean cancelable = protocol.getBooleanParam("dialogCancelable", false);
        boolean cancelOutside = protocol.getBooleanParam("dialogCancelable", false);

        OnProtocolDialogListener listener = new OnProtocolDialogListener();

        BasicProtocolAlertDialog dialog = new BasicProtocolAlertDialog(getContext());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOutside);
        // A button is added only when its label is present; with neither label the alert has no
        // buttons.
        if (positiveBtn != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveBtn, listener);
        }
        if (negativeBtn != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeBtn, listener);
        }
        // Cancel reports DIALOG_CANCEL, so when cancelling is allowed a back press or outside
        // touch still answers the caller.
        dialog.setOnCancelListener(listener);

        showDialog(dialog);
        return true;
    }

    /**
     * Progress dialogs have no buttons. The only user response they report is cancel, and only
     * when "dialogCancelable" is true.
     */
    protected boolean onShowProgress(Protocol protocol) {
        String title = protocol.getStringParam("title");
        String message = protocol.getStringParam("message");

        boolean cancelable = protocol.getBooleanParam("dialogCancelable", false);
        boolean cancelOutside = protocol.getBooleanParam("dialogCancelable", false);

        OnProtocolDialogListener listener = new OnProtocolDialogListener();

        BasicProtocolProgressDialog dialog = new BasicProtocolProgressDialog(getContext());
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOutside);
        dialog.setOnCancelListener(listener);

        showDialog(dialog);
        return true;
    }

    /**
     * Both hide handlers close whichever dialog is open, whatever its kind, and always claim the
     * protocol.
     */
    protected boolean onHideAlertDialog(Protocol protocol) {
        hideDialog();
        return true;
    }

    protected boolean onHideProgressDialog(Protocol protocol) {
        hideDialog();
        return true;
    }

    /**
     * Does nothing when no dialog is open. Clearing the field means a later hide won't dismiss the
     * same dialog twice.
     */
    protected void hideDialog() {
        if (mCurrentDialog != null) {
            mCurrentDialog.dismiss();
            mCurrentDialog = null;
        }
    }

    /**
     * The previous dialog is dismissed first, so only one dialog is ever tracked; a null argument
     * only hides.
     */
    protected void showDialog(ProtocolToolDialogInterface dialog) {
        hideDialog();

        mCurrentDialog = dialog;
        if (mCurrentDialog != null) {
            mCurrentDialog.show();
        }
    }

    private class OnProtocolDialogListener implements
            DialogInterface.OnClickListener, DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The positive and negative buttons map to DIALOG_POSITIVE and DIALOG_NEGATIVE; any
            // other button index sends nothing.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    callback(ProtocolToolDialogInterface.DIALOG_POSITIVE);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    callback(ProtocolToolDialogInterface.DIALOG_NEGATIVE);
                    break;
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            callback(ProtocolToolDialogInterface.DIALOG_CANCEL);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {

        }

        /**
         * Builds {"dialogAction": action} and posts sendResult on a UIHandler 50 ms later. A
         * JSONException is only printed, and the object is then sent without the action.
         */
        private void callback(int action) {
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("dialogAction", action);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            new UIHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    sendResult(1, jsonObject);
                }
            }, 50);
        }
    }
}
