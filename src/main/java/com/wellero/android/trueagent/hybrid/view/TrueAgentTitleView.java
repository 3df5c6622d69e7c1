/*
 * Renders a title bar from three RelativeLayout slots (left, center and right), which are looked
 * up by id among this view's own children. Each slot can hold a title, an icon or a text label.
 * Protocol action codes choose which left or right menu view to build. Each such view is
 * registered with an AppManager under its code, and codes that AppManager passes back through
 * onHandlerViewAction go on to the OnMenuActionClickListener. The slots are found lazily on the
 * first setView, so the child layout must already be inflated before any setter runs.
 */
package com.wellero.android.trueagent.hybrid.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyneno.android.tool.Log;
import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolTitleView;
import com.garvora.tool.extraresource.ExtraResource;
import com.wellero.android.trueagent.AppManager;
import com.wellero.android.trueagent.R;
import com.wellero.android.trueagent.hybrid.TrueAgentProtocol;

public class TrueAgentTitleView extends LinearLayout implements IProtocolTitleView, AppManager.OnHandlerViewActionListener
{
    /**
     * Slot selectors for setView, which maps each one to its RelativeLayout and to the placement
     * rules for that slot.
     */
    private static final int LEFT   = 0;
    private static final int CENTER = 1;
    private static final int RIGHT  = 2;

    private RelativeLayout mLeftLayout;
    private RelativeLayout mCenterLayout;
    private RelativeLayout mRightLayout;

    /**
     * The view now registered with mAppManager for the left slot. It is kept so that it can be
     * unregistered when a new left action replaces it.
     */
    private View mLeftMenuView;
    private View mRightMenuView;

    /**
     * Receives action codes from onHandlerViewAction. While this is null, those codes are dropped.
     */
    private OnMenuActionClickListener mOnMenuActionClickListener;
    private TextView mTitleTextView;

    private AppManager mAppManager;

    /**
     * The AppManager is created per view and reports back to this view, so any menu view
     * registered later calls back into onHandlerViewAction.
     */
    public TrueAgentTitleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mAppManager = new AppManager(context);
        mAppManager.setOnHandlerViewActionListener(this);
    }

    /**
     * Looks up all three slots together. The null check on mLeftLayout alone makes later calls
     * cheap, but while R.id.left is not found the lookup repeats on every call.
     */
    private void init()
    {
        if (mLeftLayout == null)
        {
            mLeftLayout = findViewById(R.id.left);
            mCenterLayout = findViewById(R.id.center);
            mRightLayout = findViewById(R.id.right);
        }
    }

    @Override
    public void setTitle(String title)
    {
        // Each call builds a new TextView that replaces the center slot, and keeps it so getTitle
        // can read it. Calling setTitleText directly changes the center slot but not what getTitle
        // returns.
        mTitleTextView = setTitleText(title);
    }

    @Override
    public String getTitle()
    {
        // Returns the displayed text, which has been parsed from HTML, so "<b>Hi</b>" comes back
        // as "Hi". Before any setTitle it returns null.
        if (mTitleTextView != null) return mTitleTextView.getText().toString();
        return null;
    }

    @Override
    public void setLeftAction(int leftActionCode)
    {
        // A code of zero or below leaves the slot and its registration untouched.
        if (leftActionCode > 0)
        {
            View menuView = null;

            switch (leftActionCode)
            {
                case TrueAgentProtocol.ACTION_TOGGLE_MENU:
                    menuView = setLeftMenuIcon(R.drawable.ic_menu);
                    break;
                case BasicProtocol.ACTION_POP:
                    menuView = setLeftMenuIcon(R.drawable.ic_back);
                    break;
                // Clears the left slot. menuView stays null, so the old registration is dropped
                // below and no new one is added.
                case BasicProtocol.ACTION_NONE:
                    setLeftView(null);
                    break;
            }

            // The old view is unregistered before the field is replaced. Any code that no case
            // matches also leaves menuView null, which drops the old registration while the slot
            // itself keeps its content.
            if (mLeftMenuView != null) mAppManager.unregisterViewAction(mLeftMenuView);
            mLeftMenuView = menuView;
            if (mLeftMenuView != null) mAppManager.registerViewAction(mLeftMenuView, leftActionCode);
        }
    }

    @Override
    public void setRightAction(int rightActionCode)
    {
        // Same flow as setLeftAction: a code of zero or below changes nothing, and the previous
        // right view is unregistered before the new one is registered.
        if (rightActionCode > 0)
        {
            TextView menuView = null;
            switch (rightActionCode)
            {
                case BasicProtocol.ACTION_NONE:
                    setRightView(null);
                    break;
                case BasicProtocol.ACTION_CANCEL:
                    // The label comes from ExtraResource key "title_cancel" when an instance
                    // exists and returns a non-null string; otherwise it comes from the app's
                    // R.string.title_cancel.
                    ExtraResource extraResource = ExtraResource.getInstance();
                    String cancelBtn = extraResource != null
                            ? extraResource.getString("title_cancel")
                            : null;

                    Log.e("cancelBtn = " + cancelBtn);

                    menuView = (cancelBtn == null)
                            ? setRightMenuText(getContext().getString(R.string.title_cancel))
                            : setRightMenuText(cancelBtn);

                    break;
                case BasicProtocol.ACTION_CLOSE:
                    // Same fallback as the cancel label, using key "title_close" and
                    // R.string.title_close.
                    ExtraResource extraResource2 = ExtraResource.getInstance();

                    String closeBtn = extraResource2 != null
                            ? extraResource2.getString("title_close")
                            : null;

                    Log.e("closeBtn = " + closeBtn);

                    menuView = closeBtn == null
                            ? setRightMenuText(getContext().getString(R.string.title_close))
                            : setRightMenuText(closeBtn);
                    break;
            }

            if (mRightMenuView != null) mAppManager.unregisterViewAction(mRightMenuView);
            mRightMenuView = menuView;
            if (mRightMenuView != null) mAppManager.registerViewAction(mRightMenuView, rightActionCode);
        }
    }

    public TextView setTitleText(int textResId)
    {
        return setTitleText(getResources().getString(textResId));
    }

    /**
     * Builds an 18sp black TextView, parses the text as HTML and puts the view into the center
     * slot.
     */
    public TextView setTitleText(String text)
    {
        TextView textView = initTitleTextView();

        // For null or empty text the TextView stays blank but still replaces the current title.
        // API 24 and up pass FROM_HTML_MODE_LEGACY; older versions use the one-argument fromHtml.
        if (!TextUtils.isEmpty(text))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            else
                textView.setText(Html.fromHtml(text));

        setCenterView(textView);

        return textView;
    }

    public ImageView setLeftMenuIcon(int drawableResId)
    {
        return setLeftMenuIcon(getResources().getDrawable(drawableResId));
    }

    public ImageView setLeftMenuIcon(Drawable drawable)
    {
        // The "margin" dimension is used as both the left and the right padding of the icon.
        int hp = getContext().getResources().getDimensionPixelSize(R.dimen.margin);
        getContext().getResources().getDimensionPixelSize(R.dimen.margin2x);

        // No layout params are set here, so setView creates WRAP_CONTENT params and then widens
        // the height to MATCH_PARENT.
        ImageView leftImageView = new ImageView(getContext());
        leftImageView.setImageDrawable(drawable);
        leftImageView.setPadding(hp, leftImageView.getPaddingTop(), hp, leftImageView.getPaddingBottom());

        setLeftView(leftImageView);

        return leftImageView;
    }

    public TextView setRightMenuText(int text)
    {
        return setRightMenuText(getResources().getString(text));
    }

    /**
     * Builds a 14sp black label with "margin" padding on both sides and centred text, and makes it
     * the only child of the right slot.
     */
    public TextView setRightMenuText(String text)
    {
        int hp = getContext().getResources().getDimensionPixelSize(R.dimen.margin);

        TextView textView = initRightTextView();
        textView.setText(text);
        textView.setPadding(hp, textView.getPaddingTop(), hp, textView.getPaddingBottom());
        textView.setGravity(Gravity.CENTER);

        setRightView(textView);

        return textView;
    }

    public ImageView setRightMenuIcon(int drawableResId)
    {
        return setRightMenuIcon(getResources().getDrawable(drawableResId));
    }

    public ImageView setRightMenuIcon(Drawable drawable)
    {
        // The right icon gets "margin" padding on its left side and "margin2x" padding on its
        // right side.
        int hp = getContext().getResources().getDimensionPixelSize(R.dimen.margin);
        int hp2 = getContext().getResources().getDimensionPixelSize(R.dimen.margin2x);

        ImageView rightImageView = new ImageView(getContext());
        // setView reuses these params, so they must be RelativeLayout.LayoutParams. It then adds
        // CENTER_IN_PARENT and a MATCH_PARENT height to them.
        rightImageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rightImageView.setImageDrawable(drawable);
        rightImageView.setPadding(hp, rightImageView.getPaddingTop(), hp2, rightImageView.getPaddingBottom());

        setRightView(rightImageView);

        return rightImageView;
    }

    public void setLeftView(View view)
    {
        setView(LEFT, view);
    }

    public void setCenterView(View view)
    {
        setView(CENTER, view);
    }

    public void setRightView(View view)
    {
        setView(RIGHT, view);
    }

    /**
     * Each slot holds at most one view: the slot is emptied first, and a null view just leaves it
     * empty. If a view's existing params are not RelativeLayout.LayoutParams, the cast throws.
     */
    private void setView(int gravity, View view)
    {
        init();

        RelativeLayout layout = null;
        RelativeLayout.LayoutParams layoutParams = view != null ? (RelativeLayout.LayoutParams) view.getLayoutParams() : null;

        // A view without params gets WRAP_CONTENT in both directions; the left and right cases
        // below then override the height.
        if (layoutParams == null) layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        switch (gravity)
        {
            case LEFT:
                layout = mLeftLayout;
                // Side views are centred and stretched to the slot's full height. The center view
                // is only centred vertically and keeps a height that wraps its content.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                break;

            case CENTER:
                layout = mCenterLayout;
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                break;

            case RIGHT:
                layout = mRightLayout;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                break;
        }

        // layout is null when the slot id was not found, and then nothing is changed.
        if (layout != null)
        {
            layout.removeAllViews();

            if (view != null)
            {
                view.setLayoutParams(layoutParams);
                layout.addView(view);
            }
        }
    }

    private TextView initTitleTextView()
    {
        return initTextView(18);
    }

    private TextView initRightTextView()
    {
        return initTextView(14);
    }

    /**
     * Text size is given in scaled pixels, so it follows the user's font-size setting.
     */
    private TextView initTextView(int textSize)
    {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        return textView;
    }

    @Override
    public void setOnMenuActionClickListener(OnMenuActionClickListener onMenuActionClickListener)
    {
        mOnMenuActionClickListener = onMenuActionClickListener;
    }

    /**
     * Called by mAppManager with the code a menu view was registered under, for example the code
     * passed to setLeftAction.
     */
    @Override
    public void onHandlerViewAction(int code)
    {
        if (mOnMenuActionClickListener != null) mOnMenuActionClickListener.onMenuAction(code);
    }
}
