/*
 * Generic presenter that keeps the view it was built with and reaches the context, strings and
 * string arrays through that view's getContext.
 */
package com.wellero.android.trueagent.page.base;

import android.content.Context;

import com.wellero.android.trueagent.mvp.view.IBaseView;

public class BasePresenter<T extends IBaseView> {

    private T mT;

    public BasePresenter(T t) {
        mT = t;
    }

    protected T getBaseView() {
        return mT;
    }

    protected Context getContext() {
        return mT.getContext();
    }

    protected String getString(int id) {
        return getContext().getString(id);
    }

    protected String[] getStringArray(int id) {
        return getContext().getResources().getStringArray(id);
    }
}
