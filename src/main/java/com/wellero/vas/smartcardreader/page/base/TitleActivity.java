/*
 * Gives screens a toolbar above a body container and turns toolbar clicks into action codes.
 * onCreate sets the frame layout and hides the support action bar. Subclasses then call
 * setContentView, which fills only the body container, so onCreate must run first. The left
 * navigation icon and the single right-hand view pass their action code to onHandlerViewAction or
 * registerViewAction.
 */
package com.wellero.vas.smartcardreader.page.base;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellero.vas.smartcardreader.R;

public class TitleActivity extends BaseActivity
{
    private Toolbar mToolbar;
    private View mToolbarRightView;
    private ViewGroup mViewGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calls the superclass version because this class's own setContentView writes into
        // mViewGroup, which is still null at this point.
        super.setContentView(R.layout.title_page_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mViewGroup = (ViewGroup) findViewById(R.id.container_body);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    protected Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Replaces whatever the body container held with the inflated layout, leaving the toolbar
     * frame in place.
     */
    @Override
    public void setContentView(@LayoutRes int layoutId) {
        mViewGroup.removeAllViews();
        getLayoutInflater().inflate(layoutId, mViewGroup);
    }

    @Override
    public void setContentView(View contentView) {
        mViewGroup.removeAllViews();
        mViewGroup.addView(contentView);
    }

    protected void setToolbarTitle(@StringRes int titleRes) {
        mToolbar.setTitle(titleRes);
    }

    protected void setToolbarLeftIcon(@DrawableRes int iconResId, final int pAction) {
        mToolbar.setNavigationIcon(iconResId);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TitleActivity.this.onHandlerViewAction(pAction);
            }
        });
    }

    /**
     * Inflates with the toolbar as parent but not attached, so the view gets layout params from
     * the toolbar without being added yet; setToolBarRightView places it. The view is returned so
     * callers can change its text or visibility later.
     */
    protected TextView setToolbarRightText(@StringRes int textRes, final int pAction) {
        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.toolbar_right_text_view, mToolbar, false);
        setToolBarRightView(textView, pAction);
        textView.setText(textRes);
        return textView;
    }

    /**
     * Keeps at most one right-hand view: an earlier one is removed from its parent before the new
     * one is added. A view with no params gets wrap-content Toolbar params, and when its params
     * are Toolbar params, gravity is set to the end edge, centred vertically.
     */
    protected void setToolBarRightView(View action, int pAction) {
        if (mToolbarRightView != null) {
            ViewGroup viewParent = (ViewGroup) mToolbarRightView.getParent();
            if (viewParent != null) {
                viewParent.removeView(mToolbarRightView);
            }
        }

        if (action != null) {
            ViewGroup.LayoutParams layoutParams = action.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                action.setLayoutParams(layoutParams);
            }
            if (layoutParams instanceof Toolbar.LayoutParams) {
                Toolbar.LayoutParams toolbarLayoutParams = (Toolbar.LayoutParams) layoutParams;
                toolbarLayoutParams.gravity = (Gravity.END | Gravity.CENTER_VERTICAL);
                action.setLayoutParams(toolbarLayoutParams);
            }
            mToolbarRightView = action;
            mToolbar.addView(mToolbarRightView);
            registerViewAction(mToolbarRightView, pAction);
        }
    }

}
