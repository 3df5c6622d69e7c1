package com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.base;

import android.content.Context;
import android.os.Bundle;

/**
 * Default presenter that keeps the view and ignores every lifecycle callback. Subclasses override
 * only what they need.
 */
public class BasePresenter<V extends BaseContact.IBaseView> implements BaseContact.IBasePresenter {
    private V mView;

    public BasePresenter(V view) {
        mView = view;
    }

    /**
     * Asks the view on each call; nothing is cached here.
     */
    protected Context getContext() {
        return mView.getContext();
    }

    protected V getView() {
        return mView;
    }

    protected DialogContact.IDialogView showAlert(String message) {
        return getView().showAlert(message);
    }

    protected DialogContact.IDialogView showProgress() {
        return getView().showProgress();
    }

    protected void hideProgress() {
        getView().hideProgress();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }


}
