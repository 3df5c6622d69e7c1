package com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.base;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Connects an Android Dialog to the dialog listener contract.
 */
public class DialogViewImpl extends BaseDialogView {
    private Dialog mDialog;

    public DialogViewImpl(Dialog dialog) {
        mDialog = dialog;
    }

    @Override
    public DialogViewImpl setOnDialogCancelListener(DialogContact.OnDialogCancelListener listener) {
        // A null listener also clears the Dialog's own listener, so no callback fires afterwards.
        if (listener != null) {
            // The inner listener calls onCancel, which reads the stored listener when the dialog
            // fires.
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    DialogViewImpl.this.onCancel();
                }
            });
        } else {
            mDialog.setOnCancelListener(null);
        }

        // The superclass returns this, so the cast always holds and the call chains.
        return (DialogViewImpl) super.setOnDialogCancelListener(listener);
    }

    @Override
    public DialogViewImpl setOnDialogDismissListener(DialogContact.OnDialogDismissListener listener) {
        if (listener != null) {
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DialogViewImpl.this.onDismiss();
                }
            });
        } else {
            mDialog.setOnDismissListener(null);
        }

        return (DialogViewImpl) super.setOnDialogDismissListener(listener);
    }
}
