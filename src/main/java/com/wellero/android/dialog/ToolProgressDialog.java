/*
 * Shows a platform ProgressDialog whose settings are kept in fields and, once the dialog exists,
 * are also pushed to it. The nested Builder gathers the title, message, icon, range and style, and
 * its onBuild passes them through the setters while no dialog exists yet, so they are only stored.
 * createDialog creates the ProgressDialog once, applies every stored value together with the
 * cancel and dismiss settings from the base class, and caches the dialog. After that, setTitle,
 * setMessage, setMax, setProgress, setIndeterminate and the listener setters update the visible
 * dialog directly.
 */
package com.wellero.android.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import com.cyneno.android.tool.os.UIHandler;

public class ToolProgressDialog extends ToolDialogInterface {

    /**
     * Dialog type values; only DIALOG_DOWNLOAD_PROGRESS is checked, and any other value keeps the
     * default spinner style.
     */
    public static final int DIALOG_PROGRESS = 83013;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 83014;

    /**
     * Null until the first createDialog call, then reused for the life of this object.
     */
    private ProgressDialog mDialog;
    private UIHandler mUiHandler;

    private int mDialogType = DIALOG_PROGRESS;
    private Drawable mIconDrawable;
    private String mTitle;
    private String mMessage;
    private int mMax;
    private int mProgress;
    private boolean mIndeterminate;

    protected ToolProgressDialog(Context context) {
        super(context);
        mUiHandler = new UIHandler();
    }

    /**
     * Read only inside createDialog when the dialog is first built, so a later change has no
     * effect; setIcon behaves the same way.
     */
    public void setDialogType(int type) {
        mDialogType = type;
    }

    public void setIcon(int iconResId) {
        setIcon(getDrawable(iconResId));
    }

    public void setIcon(Drawable iconDrawable) {
        mIconDrawable = iconDrawable;
    }

    public void setTitle(String title) {
        mTitle = title;
        // Stored for a later createDialog and, if the dialog already exists, applied to it at
        // once; the message, indeterminate, max and progress setters follow the same pattern.
        if (mDialog != null)
            mDialog.setTitle(title);
    }

    public void setMessage(String message) {
        mMessage = message;
        if (mDialog != null)
            mDialog.setMessage(message);
    }

    public void setIndeterminate(boolean indeterminate) {
        mIndeterminate = indeterminate;
        if (mDialog != null)
            mDialog.setIndeterminate(indeterminate);
    }

    public void setMax(int max) {
        mMax = max;
        if (mDialog != null)
            mDialog.setMax(max);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        if (mDialog != null)
            mDialog.setProgress(progress);
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // The base class keeps the listener so that createDialog can read it back through
        // getOnCancelListener; forwarding here covers a dialog that was created earlier.
        super.setOnCancelListener(listener);
        if (mDialog != null)
            mDialog.setOnCancelListener(listener);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        if (mDialog != null)
            mDialog.setOnDismissListener(listener);
    }

    @Override
    protected Dialog createDialog(Context context) {
        // Repeated calls return the cached instance without reapplying any fields.
        if (mDialog == null) {
            mDialog = new ProgressDialog(context);
            mDialog.setIcon(mIconDrawable);
            mDialog.setTitle(mTitle);
            mDialog.setMessage(mMessage);
            mDialog.setIndeterminate(mIndeterminate);
            mDialog.setMax(mMax);
            mDialog.setProgress(mProgress);
            // The cancelable and touch-outside flags are read from the base class only at
            // creation.
            mDialog.setCancelable(isCancelable());
            mDialog.setOnCancelListener(getOnCancelListener());
            mDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
            mDialog.setOnDismissListener(getOnDismissListener());
            // The horizontal style draws a bar measured against max, which suits download
            // progress; every other type keeps the spinner.
            if (mDialogType == DIALOG_DOWNLOAD_PROGRESS)
                mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        return mDialog;
    }

    /**
     * Builder class to build ToolProgressDialog
     */
    public static class Builder extends ToolDialogInterface.Builder<Builder, ToolProgressDialog> {

        /**
         * Defaults: spinner type, a range of 0 to 0, determinate, and no title, message or icon.
         */
        private int mDialogType = DIALOG_PROGRESS;
        private Drawable mIconDrawable;
        private String mTitle;
        private String mMessage;
        private int mMax;
        private int mProgress;
        private boolean mIndeterminate;

        public Builder(Context context) {
            super(context);
        }

        public Builder showProgress(int messageResId) {
            return showProgress(getString(messageResId));
        }

        public Builder showProgress(String message) {
            return showProgress(null, message);
        }

        public Builder showProgress(int titleResId, int messageResId) {
            return showProgress(getString(titleResId), getString(messageResId));
        }

        /**
         * Resets the type to DIALOG_PROGRESS; the one-argument forms also set the title to null,
         * overwriting earlier dialogType or title calls.
         */
        public Builder showProgress(String title, String message) {
            dialogType(DIALOG_PROGRESS);
            title(title);
            message(message);
            return this;
        }

        public Builder dialogType(int type) {
            mDialogType = type;
            return this;
        }

        public Builder icon(int iconResId) {
            return icon(getDrawable(iconResId));
        }

        public Builder icon(Drawable iconDrawable) {
            mIconDrawable = iconDrawable;
            return this;
        }

        public Builder title(int titleResId) {
            return title(getString(titleResId));
        }

        public Builder title(String title) {
            mTitle = title;
            return this;
        }

        public Builder message(int messageResId) {
            return message(getString(messageResId));
        }

        public Builder message(String message) {
            mMessage = message;
            return this;
        }

        public Builder indeterminate(boolean indeterminate) {
            mIndeterminate = indeterminate;
            return this;
        }

        public Builder max(int max) {
            mMax = max;
            return this;
        }


        public Builder progress(int progress) {
            mProgress = progress;
            return this;
        }

        @Override
        protected ToolProgressDialog onBuild(Context context) {
            ToolProgressDialog progress = new ToolProgressDialog(context);
            progress.setDialogType(mDialogType);
            progress.setIcon(mIconDrawable);
            progress.setTitle(mTitle);
            progress.setMessage(mMessage);
            progress.setIndeterminate(mIndeterminate);
            // Progress is set before max here, which is harmless because no ProgressDialog exists
            // yet; createDialog applies max first and then progress.
            progress.setProgress(mProgress);
            progress.setMax(mMax);
            return progress;
        }
    }
}
