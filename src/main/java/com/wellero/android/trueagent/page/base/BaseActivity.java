/*
 * Base activity that reports each resume and pause to TrueAgentApplication and acts as its own
 * IBaseView context.
 */
package com.wellero.android.trueagent.page.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.wellero.android.trueagent.TrueAgentApplication;
import com.wellero.android.trueagent.mvp.view.IBaseView;

public class BaseActivity extends FragmentActivity implements IBaseView {

    @Override
    protected void onResume() {
        super.onResume();
        TrueAgentApplication.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        // The application is notified before super.onPause, the reverse of onResume, which
        // notifies after super.onResume.
        TrueAgentApplication.onActivityPause(this);
        super.onPause();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
