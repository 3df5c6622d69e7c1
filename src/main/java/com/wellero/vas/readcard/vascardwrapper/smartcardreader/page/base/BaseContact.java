package com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.base;

import android.content.Context;
import android.os.Bundle;

/**
 * Contracts between views and presenters.
 */
public interface BaseContact {
    /**
     * View action code that BaseActivity handles by finishing.
     */
    int ACTION_BACK = 0x889;

    interface IBasePresenter {

        void onRestoreInstanceState(Bundle savedInstanceState);

        void onSaveInstanceState(Bundle outState);

        void onResume();

        void onPause();

        void onDestroy();
    }

    /**
     * Implemented by BaseActivity and BaseFragment.
     */
    interface IBaseView {
        DialogContact.IDialogView showAlert(String message);

        DialogContact.IDialogView showProgress();


        void hideProgress();

        void sendOnMenuClickEvent(String code);

        Context getContext();
    }
}
