/*
 * Shows at most one progress dialog at a time and sends clicks on registered views to a single
 * listener as integer action codes. registerViewAction stores a view-to-code entry and installs
 * the shared click listener on the view. A click looks up that code and passes it to the listener
 * set through setOnHandlerViewActionListener. Set the listener before clicks arrive, or those
 * clicks are dropped.
 */
package com.wellero.vas.smartcardreader;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;

import com.wellero.vas.smartcardreader.dialog.AppDialog;

import java.util.Hashtable;

public class AppManager {
    private Context mContext;
    private ProgressDialog mProgressDialog;
    /**
     * Holds the action code for each registered view; registering the same view again replaces its
     * earlier code.
     */
    private Hashtable<View, Integer> mActionList = new Hashtable<>();
    private OnHandlerViewActionListener mOnHandlerViewActionListener;

    public AppManager(Context context) {
        mContext = context;
    }

    public void setOnHandlerViewActionListener(OnHandlerViewActionListener listener) {
        mOnHandlerViewActionListener = listener;
    }

    /**
     * Uses the default loading message resource.
     */
    public ProgressDialog showProgress() {
        return showProgress(R.string.dialog_string_loading);
    }

    public ProgressDialog showProgress(@StringRes int messageRes) {
        // Any dialog still held is dismissed first, so mProgressDialog only ever refers to the
        // newest dialog.
        hideProgress();

        mProgressDialog = AppDialog.showProgress(mContext, messageRes);

        return mProgressDialog;
    }

    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a second call does nothing.
        mProgressDialog = null;
    }

    protected String getString(int resId) {
        return mContext.getResources().getString(resId);
    }

    public void registerViewAction(View view, int action) {
        // Hashtable rejects null keys, so a null view is ignored instead of stored.
        if (view == null) return;

        mActionList.put(view, action);
        view.setOnClickListener(mOnClickListener);
    }

    public void unregisterViewAction(View view) {
        if (view == null) return;

        if (mActionList.containsKey(view)) {
            mActionList.remove(view);
            // The click listener is removed only for views registered here, so listeners that
            // other code set on unregistered views are left alone.
            view.setOnClickListener(null);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onHandlerViewAction(view);
        }
    };

    protected void onHandlerViewAction(View view) {
        // Clicks are dropped when no listener is set or the view has been unregistered; otherwise
        // the stored code is unboxed and forwarded.
        if (mOnHandlerViewActionListener != null && mActionList.containsKey(view)) {
            int action = mActionList.get(view);
            mOnHandlerViewActionListener.onHandlerViewAction(action);
        }
    }

    public interface OnHandlerViewActionListener {
        void onHandlerViewAction(int action);
    }
}
