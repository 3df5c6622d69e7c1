/*
 * Fragment counterpart of the base activity: it builds an AppManager on the host activity, routes
 * view actions to onHandlerViewAction and forwards lifecycle and state callbacks to a presenter.
 * Unlike the activity, it creates the presenter in onViewCreated, restores the presenter's saved
 * state afterwards in onActivityCreated, and requires every subclass to supply initPresenter.
 * Progress and alert dialogs are shown through the host activity and wrapped in DialogViewImpl.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.base;

import com.wellero.vas.smartcardreader.page.base.DialogViewImpl;
import com.wellero.vas.smartcardreader.page.base.DialogContact;
import com.wellero.vas.smartcardreader.page.base.BaseContact;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.wellero.vas.readcard.vascardwrapper.smartcardreader.AppManager;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.dialog.AppDialog;
import com.wellero.vassmartcardreader.R;

public abstract class BaseFragment extends Fragment implements BaseContact.IBaseView {

    private AppManager mAppManager;
    private LayoutInflater mInflater;
    private BaseContact.IBasePresenter mBasePresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Uses the host activity, which is already attached when onCreate runs.
        mAppManager = new AppManager(getActivity());
        mAppManager.setOnHandlerViewActionListener(new AppManager.OnHandlerViewActionListener() {
            @Override
            public void onHandlerViewAction(int actionId) {
                BaseFragment.this.onHandlerViewAction(actionId);
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // onViewCreated can run again on the same instance when its view is rebuilt, and this
        // guard keeps the first presenter instead of replacing it.
        if (mBasePresenter == null) {
            mBasePresenter = initPresenter();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the presenter from onViewCreated, which the framework calls only when the fragment
        // has created a view.
        mBasePresenter.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Also assumes the presenter exists, so the fragment must have created its view before
        // state is saved.
        mBasePresenter.onSaveInstanceState(outState);
    }

    /**
     * Abstract here, unlike in the activity, so each fragment page must provide its own presenter.
     */
    protected abstract BaseContact.IBasePresenter initPresenter();

    @Override
    public void sendOnMenuClickEvent(String menuId) {

    }

    @Override
    public DialogContact.IDialogView showAlert(String message) {
        return new DialogViewImpl(AppDialog.alert(getActivity(), message));
    }

    @Override
    public DialogContact.IDialogView showProgress() {
        return showProgress(R.string.dialog_string_loading);
    }

    protected DialogContact.IDialogView showProgress(@StringRes int messageId) {
        return new DialogViewImpl(mAppManager.showProgress(messageId));
    }

    @Override
    public void hideProgress() {
        mAppManager.hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        mBasePresenter.onResume();
    }

    @Override
    public void onPause() {
        mBasePresenter.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mBasePresenter.onDestroy();
        super.onDestroy();
    }

    @NonNull
    @Override
    public LayoutInflater getLayoutInflater(@Nullable Bundle savedInstanceState) {
        // Caches one inflater from the host activity and ignores savedInstanceState, so every call
        // returns the same instance.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(getActivity());
        }
        return mInflater;
    }

    /**
     * No action is handled by default, not even ACTION_BACK; subclasses decide what each id does.
     */
    protected void onHandlerViewAction(int actionId) {

    }

    protected void registerViewAction(View parentView, int viewId, int actionId) {
        // Looks the view up inside the given parent view.
        registerViewAction(parentView.findViewById(viewId), actionId);
    }

    protected void registerViewAction(View view, int actionId) {
        mAppManager.registerViewAction(view, actionId);
    }

    protected void unRegisterViewAction(View view) {
        mAppManager.unregisterViewAction(view);
    }
}
