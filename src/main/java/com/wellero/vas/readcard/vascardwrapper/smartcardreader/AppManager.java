/*
 * Keeps at most one tracked progress dialog for a screen and turns clicks on registered views into
 * integer action ids. Every registered view gets the same shared click listener. A click is looked
 * up in mActionList, and the stored id goes to the OnHandlerViewActionListener if one is set.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;

import com.wellero.vas.readcard.vascardwrapper.smartcardreader.dialog.AppDialog;
import com.wellero.vassmartcardreader.R;

import java.util.Hashtable;

public class AppManager {
    private Context mContext;
    private ProgressDialog mProgressDialog;
    /**
     * Maps each registered view to its action id; a view registered twice keeps only the newer id.
     */
    private Hashtable<View, Integer> mActionList = new Hashtable<>();
    private OnHandlerViewActionListener mOnHandlerViewActionListener;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onHandlerViewAction(v);
        }
    };

    public AppManager(Context context) {
        this.mContext = context;
    }

    public void setOnHandlerViewActionListener(OnHandlerViewActionListener listener) {
        this.mOnHandlerViewActionListener = listener;
    }

    public ProgressDialog showProgress() {
        return showProgress(R.string.dialog_string_loading);
    }

    public ProgressDialog showProgress(@StringRes int loadingTextId) {
        // Dismisses any dialog still held, so a second call doesn't leave the first one on screen
        // untracked.
        hideProgress();

        mProgressDialog = AppDialog.showProgress(mContext, loadingTextId);

        return mProgressDialog;
    }

    public void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // Cleared even when the dialog was already gone, so the next showProgress starts fresh.
        mProgressDialog = null;
    }

    protected String getString(int resId) {
        return mContext.getResources().getString(resId);
    }

    public void registerViewAction(View view, int actionId) {
        if (view == null) return;

        mActionList.put(view, actionId);
        view.setOnClickListener(mOnClickListener);
    }

    public void unregisterViewAction(View view) {
        if (view == null) return;

        if (mActionList.containsKey(view)) {
            mActionList.remove(view);
            // Only views found in the map lose their click listener; other views keep theirs.
            view.setOnClickListener(null);
        }
    }

    protected void onHandlerViewAction(View view) {
        // Without a listener, clicks on registered views are ignored.
        if (mOnHandlerViewActionListener == null) return;

        if (mActionList.containsKey(view)) {
            int actionId = mActionList.get(view);

            mOnHandlerViewActionListener.onHandlerViewAction(actionId);
        }
    }

    public interface OnHandlerViewActionListener {
        void onHandlerViewAction(int actionId);
    }
}
