/*
 * Shows alert and progress dialogs built from the stored context, and routes clicks on registered
 * views to one listener as integer action ids. Only one progress dialog is tracked at a time,
 * because every showProgress overload ends in the two-string version, which first dismisses the
 * previous dialog. registerViewAction records a view-to-id mapping and installs a shared click
 * listener. That listener looks up the clicked view's id and forwards it only when a listener has
 * been set and the view is still registered.
 */
package com.wellero.android.trueagent;

import android.content.Context;
import android.view.View;

import com.wellero.android.dialog.ToolAlertDialog;
import com.wellero.android.dialog.ToolProgressDialog;

import java.util.Hashtable;

public class AppManager {
    public interface OnHandlerViewActionListener {
        void onHandlerViewAction(int id);
    }

    private OnHandlerViewActionListener mOnHandlerViewActionListener;
    private Context mContext;
    private ToolProgressDialog mToolProgressDialog;
    /**
     * A Hashtable rejects null keys, which is why registerViewAction returns early on a null view;
     * the int id is boxed, so values are never null.
     */
    private Hashtable<View, Integer> mActionList = new Hashtable<>();

    public AppManager(Context context) {
        this.mContext = context;
    }

    public void setOnHandlerViewActionListener(OnHandlerViewActionListener onHandlerViewActionListener) {
        mOnHandlerViewActionListener = onHandlerViewActionListener;
    }

    protected String getString(int stringID) {
        return mContext.getResources().getString(stringID);
    }

    public ToolAlertDialog showAlert(int messageID) {
        return showAlert(getString(messageID));
    }

    public ToolAlertDialog showAlert(String message) {
        return showAlert(null, message);
    }

    public ToolAlertDialog showAlert(int titleID, int messageID) {
        return showAlert(getString(titleID), getString(messageID));
    }

    /**
     * The title is null when reached through the single-message overloads. The dialog is shown and
     * returned but not kept here, so the caller must dismiss it.
     */
    public ToolAlertDialog showAlert(String title, String message) {
        ToolAlertDialog.Builder builder = new ToolAlertDialog.Builder(mContext);
        ToolAlertDialog dialog = builder.title(title).message(message).build();
        dialog.show();
        return dialog;
    }

    public ToolProgressDialog showProgress() {
        return showProgress("Please wait...");
    }

    public ToolProgressDialog showProgress(int messageID) {
        return showProgress(getString(messageID));
    }

    public ToolProgressDialog showProgress(String message) {
        return showProgress(null, message);
    }

    public ToolProgressDialog showProgress(int titleID, int messageID) {
        return showProgress(getString(titleID), getString(messageID));
    }

    public ToolProgressDialog showProgress(String title, String message) {
        // Dismissing first means mToolProgressDialog refers to the only open progress dialog;
        // otherwise an earlier one would stay on screen with no reference left to hide it.
        hideProgress();
        ToolProgressDialog.Builder builder = new ToolProgressDialog.Builder(mContext);
        mToolProgressDialog = builder.title(title).message(message).build();
        mToolProgressDialog.show();
        return mToolProgressDialog;
    }

    public void hideProgress() {
        if (mToolProgressDialog != null)
            mToolProgressDialog.dismiss();
        // Cleared even when already null, so calling hideProgress twice or before any showProgress
        // does nothing harmful.
        mToolProgressDialog = null;
    }

    public void registerViewAction(View view, int id) {
        if (view == null)
            return;

        // Registering the same view again replaces its id, and the one shared listener is set on
        // every registered view.
        mActionList.put(view, id);
        view.setOnClickListener(mOnClickListener);
    }

    public void unregisterViewAction(View view) {
        if (view == null)
            return;

        // Only views registered here have their click listener cleared; a listener set elsewhere
        // on an unregistered view is left in place.
        if (mActionList.containsKey(view)) {
            mActionList.remove(view);
            view.setOnClickListener(null);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onHandlerViewAction(v);
        }
    };

    protected void onHandlerViewAction(View view) {
        // Clicks are dropped when no listener has been set or the view was unregistered. The
        // containsKey check also keeps get from returning null, which would throw when unboxed to
        // int.
        if (mOnHandlerViewActionListener != null && mActionList.containsKey(view)) {
            int actionID = mActionList.get(view);
            mOnHandlerViewActionListener.onHandlerViewAction(actionID);
        }
    }
}
