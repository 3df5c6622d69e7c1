/*
 * Progress dialog that wraps one ProgressDialog created up front. createDialog hands back that
 * same instance, so the title and message setters act on it directly, even after it has been
 * shown.
 */
package com.garvora.androidhybridprotocol.mvp.view.dialog.impl;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.garvora.androidhybridprotocol.mvp.view.dialog.ProtocolToolDialogInterface;

public class BasicProtocolProgressDialog extends ProtocolToolDialogInterface {

    private ProgressDialog progressDialog;

    public BasicProtocolProgressDialog(Context context) {
        super(context);
        this.progressDialog = new ProgressDialog(context);
        // Indeterminate mode shows activity without a progress value, because callers supply only
        // a title and a message.
        this.progressDialog.setIndeterminate(true);
    }

    @Override
    protected Dialog createDialog(Context context) {
        return this.progressDialog;
    }

    @Override
    public void setTitle(String title) {
        this.progressDialog.setTitle(title);
    }

    @Override
    public void setMessage(String message) {
        this.progressDialog.setMessage(message);
    }

    @Override
    public void setButton(int type, String text, DialogInterface.OnClickListener listener) {

    }
}
