/*
 * Fragment counterpart of BaseActivity. It creates an AppManager in onCreate, gets its presenter
 * from the abstract initPresenter, and forwards restore, save, resume, pause and destroy to that
 * presenter. The presenter is created in onViewCreated, so the methods that use it assume the
 * fragment has built a view. Alerts and progress are shown against the host activity and wrapped
 * in DialogViewImpl.
 */
package com.wellero.vas.smartcardreader.page.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.wellero.vas.smartcardreader.AppManager;
import com.wellero.vas.smartcardreader.R;
import com.wellero.vas.smartcardreader.dialog.AppDialog;

public abstract class BaseFragment extends Fragment implements BaseContact.IBaseView {
    private AppManager mAppManager;
    private BaseContact.IBasePresenter mBasePresenter;
    private LayoutInflater mInflater;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Uses getActivity, so the fragment must already be attached. The manager is built before
        // super.onCreate runs.
        mAppManager = new AppManager(getActivity());
        mAppManager.setOnHandlerViewActionListener(new AppManager.OnHandlerViewActionListener() {
            @Override
            public void onHandlerViewAction(int viewAction) {
                BaseFragment.this.onHandlerViewAction(viewAction);
            }
        });

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The null check keeps one presenter when the view is rebuilt, for example when the
        // fragment comes back from the back stack and onViewCreated runs again.
        if (mBasePresenter == null) {
            mBasePresenter = initPresenter();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onViewCreated, so the presenter exists at this point.
        mBasePresenter.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mBasePresenter.onSaveInstanceState(outState);
    }

    @Override
    public DialogContact.IDialogView showAlert(String message) {
        return new DialogViewImpl(AppDialog.alert(getActivity(), message));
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

    protected abstract BaseContact.IBasePresenter initPresenter();

    /**
     * Does nothing by default, so even ACTION_BACK is ignored unless a subclass overrides this
     * method, unlike in BaseActivity.
     */
    protected void onHandlerViewAction(int viewAction) {

    }

    @Override
    public void sendOnMenuClickEvent(String code) {

    }

    @NonNull
    @Override
    public LayoutInflater getLayoutInflater(@Nullable Bundle savedInstanceState) {
        // The inflater is created from the host activity on first use and cached for the life of
        // the fragment.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(getActivity());
        }

        return mInflater;
    }

    protected void registerViewAction(View parent, @IdRes int viewId, int viewAction) {
        registerViewAction(parent.findViewById(viewId), viewAction);
    }

    protected void registerViewAction(View view, int viewAction) {
        mAppManager.registerViewAction(view, viewAction);
    }

    protected void unRegisterViewAction(View view) {
        mAppManager.unregisterViewAction(view);
    }
}
