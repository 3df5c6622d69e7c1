/*
 * Alert dialog backed by an AlertDialog.Builder. Title, message and buttons are recorded on the
 * builder, and createDialog turns them into a dialog.
 */
package com.garvora.androidhybridprotocol.mvp.view.dialog.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.garvora.androidhybridprotocol.mvp.view.dialog.ProtocolToolDialogInterface;

public class BasicProtocolAlertDialog extends ProtocolToolDialogInterface {

    private AlertDialog.Builder alertDialogBuilder;

    public BasicProtocolAlertDialog(Context context) {
        super(context);
        this.alertDialogBuilder = new AlertDialog.Builder(context);
    }

    @Override
    protected Dialog createDialog(Context context) {
        // Each call creates a new AlertDialog from the builder's current settings, so setters
        // called afterwards do not change a dialog that was already created.
        return this.alertDialogBuilder.create();
    }

    @Override
    public void setTitle(String title) {
        this.alertDialogBuilder.setTitle(title);
    }

    @Override
    public void setMessage(String message) {
        this.alertDialogBuilder.setMessage(message);
    }

    @Override
    public void setButton(int type, String text, DialogInterface.OnClickListener listener) {
        // Only DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE are recognised; any other type
        // value leaves the builder unchanged.
        switch (type) {
            case DialogInterface.BUTTON_POSITIVE:
            {
                this.alertDialogBuilder.setPositiveButton(text, listener);
            }; break;

            case DialogInterface.BUTTON_NEGATIVE:
            {
                this.alertDialogBuilder.setNegativeButton(text, listener);
            }; break;

        }
    }
}
