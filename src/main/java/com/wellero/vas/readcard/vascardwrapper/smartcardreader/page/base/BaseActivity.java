/*
 * Base activity that wires a page to its presenter and to AppManager. onCreate builds the
 * AppManager and routes its view-action callbacks back to onHandlerViewAction. It then creates the
 * presenter through initPresenter and restores that presenter's state. The later save, resume,
 * pause and destroy callbacks are forwarded to the presenter. Dialogs come from AppDialog or
 * AppManager and are wrapped in DialogViewImpl for the presenter layer.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.base;

import com.wellero.vas.smartcardreader.page.base.DialogViewImpl;
import com.wellero.vas.smartcardreader.page.base.DialogContact;
import com.wellero.vas.smartcardreader.page.base.BasePresenter;
import com.wellero.vas.smartcardreader.page.base.BaseContact;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.wellero.vas.readcard.vascardwrapper.smartcardreader.AppManager;
import com.wellero.vas.readcard.vascardwrapper.smartcardreader.dialog.AppDialog;
import com.wellero.vassmartcardreader.R;

public abstract class BaseActivity extends AppCompatActivity implements BaseContact.IBaseView {

    /**
     * Holds the links between views and action ids; it is created in onCreate, so the register,
     * progress and unregister helpers may only be used after that.
     */
    private AppManager mAppManager;
    private BaseContact.IBasePresenter mBasePresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppManager = new AppManager(this);
        mAppManager.setOnHandlerViewActionListener(new AppManager.OnHandlerViewActionListener() {
            @Override
            public void onHandlerViewAction(int actionId) {
                BaseActivity.this.onHandlerViewAction(actionId);
            }
        });
        // initPresenter runs inside this onCreate, so an override cannot rely on fields a subclass
        // sets after calling super.onCreate.
        mBasePresenter = initPresenter();
        mBasePresenter.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The default is a plain BasePresenter bound to this view; subclasses override this to supply
     * their own.
     */
    protected BaseContact.IBasePresenter initPresenter() {
        return new BasePresenter<>(this);
    }

    @Override
    public void sendOnMenuClickEvent(String menuId) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mBasePresenter.onSaveInstanceState(outState);
    }

    @Override
    public DialogContact.IDialogView showAlert(String message) {
        return new DialogViewImpl(AppDialog.alert(this, message));
    }

    @Override
    public DialogContact.IDialogView showProgress() {
        // Uses the shared loading string as the progress message.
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
        // The presenter is paused before the framework pause and destroyed before super.onDestroy,
        // so it runs while the activity is still in its earlier state.
        mBasePresenter.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mBasePresenter.onDestroy();
        super.onDestroy();
    }


    /**
     * By default only ACTION_BACK is handled, and all other ids are ignored. Subclasses that
     * override this keep that behaviour only by calling super.
     */
    protected void onHandlerViewAction(int actionId) {
        // this action closes the page
        if (actionId == BaseContact.ACTION_BACK) {
            finish();
        }
    }

    protected void registerViewAction(int viewId, int actionId) {
        // Works only once a content view containing viewId has been set.
        registerViewAction(findViewById(viewId), actionId);
    }

    protected void registerViewAction(View view, int actionId) {
        mAppManager.registerViewAction(view, actionId);
    }

    protected void unRegisterViewAction(View view) {
        mAppManager.unregisterViewAction(view);
    }

    @Override
    public Context getContext() {
        // The activity itself is the Context that presenters receive.
        return this;
    }

}
