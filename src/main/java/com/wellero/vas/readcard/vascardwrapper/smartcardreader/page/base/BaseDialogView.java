package com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.base;

/**
 * Holds one cancel listener and one dismiss listener. Setting a new one replaces the old one, and
 * null clears it.
 */
public class BaseDialogView implements DialogContact.IDialogView {
    private DialogContact.OnDialogCancelListener mOnDialogCancelListener;
    private DialogContact.OnDialogDismissListener mOnDialogDismissListener;

    /**
     * Subclasses call these when the wrapped dialog fires. With no listener set they do nothing.
     */
    protected void onCancel() {
        if (mOnDialogCancelListener != null) {
            mOnDialogCancelListener.onCancel();
        }
    }

    protected void onDismiss() {
        if (mOnDialogDismissListener != null) {
            mOnDialogDismissListener.onDismiss();
        }
    }

    @Override
    public DialogContact.IDialogView setOnDialogCancelListener(DialogContact.OnDialogCancelListener listener) {
        mOnDialogCancelListener = listener;
        return this;
    }

    @Override
    public DialogContact.IDialogView setOnDialogDismissListener(DialogContact.OnDialogDismissListener listener) {
        mOnDialogDismissListener = listener;
        return this;
    }
}
