/*
 * Base fragment for protocol-driven screens. It builds a presenter at construction and creates its
 * content view once through the subclass hook onProtocolCreateView, reusing that view across view
 * recreations. It forwards protocol strings, results and pop requests to the presenter. It also
 * hosts dialogs, building alert and progress dialogs through an injected IProtocolDialogBuilder
 * and keeping the one last shown in mCurrentDialog. The remaining IProtocolView operations return
 * false or null for subclasses to override.
 */
package com.garvora.androidhybridprotocol.mvp.view.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.cyneno.android.tool.Log;
import com.garvora.androidhybridprotocol.mvp.ProtocolBuilder;
import com.garvora.androidhybridprotocol.mvp.presenter.IProtocolViewPresenter;
import com.garvora.androidhybridprotocol.mvp.presenter.impl.ProtocolViewPresenter;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolTitleView;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolView;
import com.garvora.androidhybridprotocol.mvp.view.dialog.IProtocolDialogBuilder;
import com.garvora.androidhybridprotocol.mvp.view.dialog.ProtocolToolDialogInterface;

import org.json.JSONObject;

public abstract class ProtocolFragment extends Fragment implements IProtocolView {

    /**
     * Built on the first onCreateView and kept for the fragment's whole life, so later
     * onCreateView calls return this same view instead of creating another.
     */
    private View protocolMainView;
    private IProtocolViewPresenter iProtocolViewPresenter;


    private IProtocolDialogBuilder mProtocolDialogBuilder;
    /**
     * The dialog last passed to showDialog, or null; both hide methods dismiss this single dialog
     * and clear the slot.
     */
    private ProtocolToolDialogInterface mCurrentDialog;

    public ProtocolFragment () {
        // Calls the overridable onInitialPresenter while the object is still being constructed, so
        // an override runs before any subclass field initializers and must not rely on them.
        setProtocolViewPresenter(onInitialPresenter());
    }

    protected IProtocolViewPresenter onInitialPresenter () {
        return new ProtocolViewPresenter(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hideKeyboard(protocolMainView);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Start time for the elapsed-millisecond logs below, which time view creation, the
        // clickable flag and presenter setup.
        long t= System.currentTimeMillis();
        Log.e("protocl onCreateView = " + protocolMainView);
        // Only the first call creates the view and lets the presenter initialize it with the
        // container's context; later calls skip straight to reusing the cached view.
        if (protocolMainView == null) {
            protocolMainView = onProtocolCreateView(inflater, container, savedInstanceState);
            Log.e("test1 = " + (System.currentTimeMillis() - t));
            // A clickable root consumes touches, so they do not fall through to views beneath the
            // fragment.
            protocolMainView.setClickable(true);
            Log.e("test2 = " + (System.currentTimeMillis() - t));
            iProtocolViewPresenter.onInitialView(container.getContext());
            Log.e("test3 = " + (System.currentTimeMillis() - t));
        }
        // the cached view may still be attached to a previous container
        if(protocolMainView != null&& protocolMainView.getParent() != null)
            ((ViewGroup)protocolMainView.getParent()).removeView(protocolMainView);
        // Subclasses cannot override this method, which is final; they supply the view through
        // onProtocolCreateView instead.
        return protocolMainView;
    }

    protected abstract View onProtocolCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected void sendProtocol (String protocol) {
        iProtocolViewPresenter.sendProtocol(protocol);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("protocl onDestroyView = " + protocolMainView);
        hideKeyboard(protocolMainView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("protocl onDestroy = " + protocolMainView);
        // A View can have only one parent, so the cached view is detached before the fragment goes
        // away, and then the presenter is notified.
        if(protocolMainView != null&& protocolMainView.getParent() != null)
            ((ViewGroup)protocolMainView.getParent()).removeView(protocolMainView);
        getPresenter().onDestroy();
    }

    protected ProtocolBuilder createProtocolBuilder () {
        return iProtocolViewPresenter.createProtocolBuilder();
    }

    public void setProtocolViewPresenter (IProtocolViewPresenter iProtocolViewPresenter) {
        this.iProtocolViewPresenter = iProtocolViewPresenter;
    }

    @Override
    public void setProtocolDialogBuilder (IProtocolDialogBuilder protocolDialogBuilder) {
        mProtocolDialogBuilder = protocolDialogBuilder;
    }

    @Override
    public ProtocolToolDialogInterface showAlertDialog(String title, String message, String leftButtonTitle, String rightButtonTitle, DialogInterface.OnClickListener clickListener) {
        // With no dialog builder set, nothing is shown and null is returned. The left title
        // becomes BUTTON_POSITIVE and the right title BUTTON_NEGATIVE. Both buttons share
        // clickListener, which tells them apart by its which argument, and a null title leaves
        // that button off.
        if ( mProtocolDialogBuilder != null )
        {
            ProtocolToolDialogInterface dialog = mProtocolDialogBuilder.buildAlertDialog(title, message);
            if (leftButtonTitle != null)
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, leftButtonTitle, clickListener);
            if (rightButtonTitle != null)
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, rightButtonTitle, clickListener);
            showDialog(dialog);
            return dialog;
        }
        return null;
    }

    @Override
    public ProtocolToolDialogInterface showProgressDialog(String title, String message) {
        if ( mProtocolDialogBuilder != null )
        {
            ProtocolToolDialogInterface dialog = mProtocolDialogBuilder.buildProgressDialog( title, message );
            showDialog(dialog);
            return dialog;
        }
        return null;
    }

    @Override
    public void hideAlertDialog() {
        // Alert and progress dialogs share the single mCurrentDialog slot, so hiding either one
        // dismisses whichever dialog is showing.
        hideProgressDialog();
    }

    @Override
    public void hideProgressDialog() {
        if( mCurrentDialog != null )
        {
            mCurrentDialog.dismiss();
            mCurrentDialog = null;
        }
    }

    protected void showDialog( ProtocolToolDialogInterface dialog )
    {
        // Dismisses the previous dialog first so only the newest stays open; a null dialog simply
        // leaves the slot empty.
        hideProgressDialog();
        mCurrentDialog = dialog;
        if(mCurrentDialog != null)
            mCurrentDialog.show();
    }
    @Override
    public IProtocolDialogBuilder getProtocolDialogBuilder () {
        return mProtocolDialogBuilder;
    }
    protected void hideKeyboard (View view) {
        // Requires a non-null view, because its context and window token are read.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected void setResult (int code, JSONObject jsonObject) {
        iProtocolViewPresenter.setResult(code, jsonObject);
    }

    protected void finish () {
        // Does not close an activity; it asks the presenter to send a pop protocol built by
        // ProtocolBuilder.
        iProtocolViewPresenter.sendProtocol(ProtocolBuilder.create().pop().build());
    }

    @Override
    public boolean callJavaScript(String s) {
        // Default for each view operation from here down: false, or null for the title view, until
        // a subclass overrides it.
        return false;
    }

    @Override
    public boolean popView() {
        return false;
    }

    @Override
    public boolean cancelView() {
        return false;
    }

    @Override
    public boolean refresh() {
        return false;
    }

    @Override
    public boolean enableRefresh(boolean b) {
        return false;
    }

    @Override
    public boolean setTitle(String s) {
        return false;
    }

    @Override
    public boolean setTitleButton(int leftAction, int rightAction) {
        return false;
    }

    @Override
    public boolean loadUrl(String s) {
        return false;
    }

    @Override
    public boolean showEmboss(String circleCenterText, String circleSubText, String buttonTitleText) {
        return false;
    }

    @Override
    public IProtocolTitleView getTitleView() {
        return null;
    }

    @Override
    public IProtocolViewPresenter getPresenter() {
        return iProtocolViewPresenter;
    }
}
