/*
 * Base activity that pairs each screen with a presenter and forwards restore, save, resume, pause
 * and destroy to it. Alerts, progress and registered view actions go through an AppManager created
 * in onCreate. Subclasses override initPresenter to supply their own presenter and
 * onHandlerViewAction to react to actions. Dialogs are wrapped in DialogViewImpl so presenters can
 * attach cancel and dismiss listeners.
 */
package com.wellero.vas.smartcardreader.page.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.wellero.vas.smartcardreader.AppManager;
import com.wellero.vas.smartcardreader.R;
import com.wellero.vas.smartcardreader.dialog.AppDialog;

public abstract class BaseActivity extends AppCompatActivity implements BaseContact.IBaseView {
    private AppManager mAppManager;
    private BaseContact.IBasePresenter mBasePresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAppManager = new AppManager(this);
        // View actions registered through AppManager come back here and go to the overridable
        // onHandlerViewAction.
        mAppManager.setOnHandlerViewActionListener(new AppManager.OnHandlerViewActionListener() {
            @Override
            public void onHandlerViewAction(int viewAction) {
                BaseActivity.this.onHandlerViewAction(viewAction);
            }
        });

        // The presenter is built right after super.onCreate, so later lifecycle methods can use it
        // without null checks. savedInstanceState is null on a fresh start.
        mBasePresenter = initPresenter();
        mBasePresenter.onRestoreInstanceState(savedInstanceState);
    }

    protected BaseContact.IBasePresenter initPresenter() {
        return new BasePresenter<>(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mBasePresenter.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mBasePresenter.onResume();
    }

    @Override
    public void onPause() {
        // On pause and destroy, the presenter is told before the activity itself. This is the
        // reverse of onResume, where super runs first.
        mBasePresenter.onPause();
        super.onPause();

    }

    @Override
    public void onDestroy() {
        mBasePresenter.onDestroy();
        super.onDestroy();
    }


    @Override
    public DialogContact.IDialogView showAlert(String message) {
        return new DialogViewImpl(AppDialog.alert(this, message));
    }

    @Override
    public DialogContact.IDialogView showProgress() {
        return showProgress(R.string.dialog_string_loading);
    }

    protected DialogContact.IDialogView showProgress(@StringRes int message) {
        return new DialogViewImpl(mAppManager.showProgress(message));
    }

    @Override
    public void hideProgress() {
        mAppManager.hideProgress();
    }

    @Override
    public void sendOnMenuClickEvent(String code){

    }

    protected void onHandlerViewAction(int viewAction) {
        switch (viewAction) {
            // ACTION_BACK closes the activity. Other codes do nothing unless a subclass overrides
            // this method.
            case BaseContact.ACTION_BACK:
                finish();
                break;
        }
    }

    protected void registerViewAction(@IdRes int viewId, int viewAction) {
        // Looks the view up in the current content, so call it after setContentView.
        registerViewAction(findViewById(viewId), viewAction);
    }

    protected void registerViewAction(View view, int viewAction) {
        mAppManager.registerViewAction(view, viewAction);
    }

    protected void unRegisterViewAction(View view) {
        mAppManager.unregisterViewAction(view);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
