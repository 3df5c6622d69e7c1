package com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.base;

/**
 * Lets presenters listen to dialogs without handling Android Dialog directly.
 */
public interface DialogContact {
    /**
     * Both setters return the view so calls can be chained.
     */
    interface IDialogView {
        IDialogView setOnDialogCancelListener(OnDialogCancelListener listener);

        IDialogView setOnDialogDismissListener(OnDialogDismissListener listener);
    }

    interface OnDialogCancelListener {
        void onCancel();
    }

    interface OnDialogDismissListener {
        void onDismiss();
    }
}
