/*
 * Activity shell with a toolbar above a body container. onCreate installs title_page_layout and
 * hides the support action bar; from then on, setContentView fills only the body container. The
 * left navigation icon reports clicks directly to onHandlerViewAction as an action id. An optional
 * right-hand view reports its clicks through registerViewAction.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.page.base;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.wellero.vassmartcardreader.R;

public class TitleActivity extends BaseActivity {

    private Toolbar mToolbar;
    private ViewGroup mViewGroup;
    private View mToolbarRightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super.setContentView because this class's own setContentView only fills the body
        // container, which does not exist until this layout is set.
        super.setContentView(R.layout.title_page_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mViewGroup = (ViewGroup) findViewById(R.id.container_body);
        // Hidden so that only the layout's own toolbar shows.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }


    protected Toolbar getToolbar() {
        return mToolbar;
    }


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Each call replaces the whole body and leaves the toolbar untouched.
        mViewGroup.removeAllViews();
        getLayoutInflater().inflate(layoutResID, mViewGroup);
    }

    @Override
    public void setContentView(View view) {
        mViewGroup.removeAllViews();
        mViewGroup.addView(view);
    }

    protected void setToolbarTitle(@StringRes int titleId) {
        mToolbar.setTitle(titleId);
    }

    /**
     * A click passes actionId straight to onHandlerViewAction; passing BaseContact.ACTION_BACK
     * closes the page through the base handling, unless a subclass overrides it without calling
     * super.
     */
    protected void setToolbarLeftIcon(@DrawableRes int iconResID, final int actionId) {
        mToolbar.setNavigationIcon(iconResID);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHandlerViewAction(actionId);
            }
        });
    }


    protected TextView setToolbarRightText(@StringRes int stringResID, int actionId) {
        // Inflated with the toolbar as parent but not attached, so it receives Toolbar layout
        // params that setToolBarRightView then adjusts.
        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.toolbar_right_text_view, mToolbar, false);
        setToolBarRightView(textView, actionId);
        textView.setText(stringResID);
        return textView;
    }

    /**
     * Only one right view is kept: the previous one is detached from its parent first, and passing
     * null simply removes it.
     */
    protected void setToolBarRightView(View view, int actionId) {
        if (mToolbarRightView != null) {
            ViewParent parent = mToolbarRightView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mToolbarRightView);
            }
        }
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // A view without params gets wrap_content Toolbar params; params of any other type are
            // kept but not re-aligned.
            if (layoutParams == null) {
                layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParams);
            }
            if (layoutParams instanceof Toolbar.LayoutParams) {
                Toolbar.LayoutParams params = (Toolbar.LayoutParams) layoutParams;
                // END combined with CENTER_VERTICAL places the view at the trailing edge of the
                // toolbar, centered vertically.
                params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                view.setLayoutParams(params);
            }
            mToolbarRightView = view;
            mToolbar.addView(view);
            registerViewAction(view, actionId);
        }
    }

}
