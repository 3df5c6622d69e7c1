/*
 * Base type for the dialogs that protocol views show. It builds on ToolDialogInterface and adds
 * setters for title, message and buttons, so one builder can return both alert and progress
 * dialogs through the same type.
 */
package com.garvora.androidhybridprotocol.mvp.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.wellero.android.dialog.ToolDialogInterface;

public abstract class ProtocolToolDialogInterface extends ToolDialogInterface {

    public static final int DIALOG_POSITIVE = 0;
    public static final int DIALOG_NEGATIVE = 1;
    public static final int DIALOG_CANCEL = 2;
    public static final int DIALOG_DISMISS = 3;

    public ProtocolToolDialogInterface(Context context) {
        super(context);
    }

    public abstract void setButton(int type, String text, DialogInterface.OnClickListener listener);

    public abstract void setTitle(String title);

    public abstract void setMessage(String message);
}
