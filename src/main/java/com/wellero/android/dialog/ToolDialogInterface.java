/*
 * Lets tool dialogs be configured before their Android Dialog exists. Each setter stores its value
 * in a field and, once a Dialog has been made, also forwards it straight away. show() calls the
 * subclass's createDialog once, copies the stored cancel and listener settings onto the new
 * Dialog, and reuses that Dialog on later calls. The nested Builder gathers the same four settings
 * and pushes them through these setters right after onBuild returns, so they land in the fields
 * and reach the Dialog on its first show.
 */
package com.wellero.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

/**
 * Base of the tool dialogs: keeps the settings shared by every dialog, asks the subclass for the
 * Dialog on the first show and applies them to it.
 */
public abstract class ToolDialogInterface {

    private final Context mContext;
    /**
     * Null until the first show(); while it is null, the setters only update fields and dismiss()
     * does nothing.
     */
    private Dialog mDialog;
    private boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = true;
    private DialogInterface.OnCancelListener mOnCancelListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public ToolDialogInterface(Context context) {
        mContext = context;
    }

    /**
     * Called at most once per instance, on the first show(). The stored settings are applied to
     * what it returns afterwards, so any cancel behaviour or listeners set inside it are
     * overwritten.
     */
    protected abstract Dialog createDialog(Context context);

    public Context getContext() {
        return mContext;
    }

    public String getString(int resId) {
        return mContext.getString(resId);
    }

    public String[] getStringArray(int resId) {
        return mContext.getResources().getStringArray(resId);
    }

    public Drawable getDrawable(int resId) {
        return mContext.getResources().getDrawable(resId);
    }

    /**
     * Creation and setting-up happen together on the first call only, so a Dialog is never shown
     * without the stored settings.
     */
    public void show() {
        if (mDialog == null) {
            mDialog = createDialog(mContext);
            mDialog.setCancelable(mCancelable);
            mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            mDialog.setOnCancelListener(mOnCancelListener);
            mDialog.setOnDismissListener(mOnDismissListener);
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) mDialog.dismiss();
    }

    /**
     * All four setters follow the same pattern: the field keeps the value for a Dialog not made
     * yet, and the direct call covers one already made.
     */
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) mDialog.setCancelable(cancelable);
    }

    public boolean isCancelable() {
        return mCancelable;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
        if (mDialog != null) mDialog.setCanceledOnTouchOutside(cancel);
    }

    public boolean isCanceledOnTouchOutside() {
        return mCanceledOnTouchOutside;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mOnCancelListener = listener;
        if (mDialog != null) mDialog.setOnCancelListener(listener);
    }

    public DialogInterface.OnCancelListener getOnCancelListener() {
        return mOnCancelListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
        if (mDialog != null) mDialog.setOnDismissListener(listener);
    }

    public DialogInterface.OnDismissListener getOnDismissListener() {
        return mOnDismissListener;
    }

    /**
     * Collects the shared settings; B is the concrete builder (returned for chaining) and D the
     * dialog that build() makes through onBuild.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B, D>, D extends ToolDialogInterface> {

        private final Context mContext;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private DialogInterface.OnCancelListener mOnCancelListener;
        private DialogInterface.OnDismissListener mOnDismissListener;

        public Builder(Context context) {
            mContext = context;
        }

        protected abstract D onBuild(Context context);

        public Context context() {
            return mContext;
        }

        public String getString(int resId) {
            return mContext.getString(resId);
        }

        public String[] getStringArray(int resId) {
            return mContext.getResources().getStringArray(resId);
        }

        public Drawable getDrawable(int resId) {
            return mContext.getResources().getDrawable(resId);
        }

        /**
         * The unchecked cast is right as long as each concrete builder names itself as B, which
         * lets chained calls keep the subclass type.
         */
        public B cancelable(boolean cancelable) {
            mCancelable = cancelable;
            return (B) this;
        }

        public B canceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return (B) this;
        }

        public B setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mOnCancelListener = listener;
            return (B) this;
        }

        public B setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismissListener = listener;
            return (B) this;
        }

        /**
         * onBuild returns a dialog whose Dialog is not made yet, so these setters only fill its
         * fields; the values reach the Dialog when show() first runs. A null listener here clears
         * any listener set inside onBuild.
         */
        public D build() {
            D dialog = onBuild(mContext);
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            dialog.setOnCancelListener(mOnCancelListener);
            dialog.setOnDismissListener(mOnDismissListener);
            return dialog;
        }
    }
}
