/*
 * Builds the default dialogs. Each call creates a new alert or progress dialog on the stored
 * context and sets its title and message, but does not show it.
 */
package com.garvora.androidhybridprotocol.mvp.view.dialog.impl;

import android.content.Context;

import com.garvora.androidhybridprotocol.mvp.view.dialog.IProtocolDialogBuilder;
import com.garvora.androidhybridprotocol.mvp.view.dialog.ProtocolToolDialogInterface;

public class BasicProtocolDialogBuilder implements IProtocolDialogBuilder {

    /**
     * Context for every dialog this builder creates; ProtocolActivity passes itself from its
     * constructor.
     */
    private Context context;

    public BasicProtocolDialogBuilder(Context context) {
        this.context = context;
    }

    public ProtocolToolDialogInterface buildAlertDialog(
            String title, String message) {

        ProtocolToolDialogInterface alertDialog = new BasicProtocolAlertDialog(this.context);
        // No buttons are set here; ProtocolActivity.showAlertDialog adds them to the returned
        // dialog.
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        return alertDialog;
    }

    public ProtocolToolDialogInterface buildProgressDialog(
            String title, String message) {

        ProtocolToolDialogInterface progressDialog = new BasicProtocolProgressDialog(this.context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        return progressDialog;
    }
}
