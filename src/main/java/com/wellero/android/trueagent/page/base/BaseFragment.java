/*
 * Base fragment that builds its view only once, through the subclass hook onCreateBaseView, and
 * returns that same view from every later onCreateView call; the host activity serves as its
 * context.
 */
package com.wellero.android.trueagent.page.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellero.android.trueagent.mvp.view.IBaseView;

public abstract class BaseFragment extends Fragment implements IBaseView {
    private View mBaseView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached view may still be attached to its old container, so it is detached first;
        // otherwise the framework would be handed a view that already has a parent.
        if (mBaseView == null) mBaseView = onCreateBaseView(inflater,container,savedInstanceState);
        else {
            ViewGroup parentView = (ViewGroup) mBaseView.getParent();
            if (parentView != null) parentView.removeView(mBaseView);
        }
        return mBaseView;
    }

    protected abstract View onCreateBaseView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public Context getContext() {
        return getActivity();
    }
}
