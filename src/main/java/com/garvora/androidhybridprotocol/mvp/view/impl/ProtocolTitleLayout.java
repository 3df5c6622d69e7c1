/*
 * Title bar that holds up to three child views in fixed slots (left, centre and right) and reports
 * taps on the left and right slots as the numeric actions stored by setLeftAction and
 * setRightAction. Its style covers height, background, padding, back icon, and the size, colour
 * and font of title and menu text. That style is read first from the theme and then from the XML
 * attributes, and it is applied only to text views built afterwards. Every slot change goes
 * through setView, which swaps out the previous occupant and attaches the click listener. Action
 * codes from BasicProtocol choose the back icon or the close and cancel labels, preferring
 * ExtraResource strings over bundled ones.
 */
package com.garvora.androidhybridprotocol.mvp.view.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.font.FontManager;
import com.cyneno.android.tool.utils.UiUtils;
import com.cyneno.android.tool.utils.ViewUtils;
import com.garvora.android_hybrid_protocol.R;
import com.garvora.androidhybridprotocol.mvp.BasicProtocol;
import com.garvora.androidhybridprotocol.mvp.view.IProtocolTitleView;
import com.garvora.tool.extraresource.ExtraResource;

public class ProtocolTitleLayout extends RelativeLayout implements IProtocolTitleView {

    private String title;
    /**
     * Integer.MAX_VALUE means no height was styled. Otherwise it holds a pixel size, or a
     * MATCH_PARENT or WRAP_CONTENT code from getLayoutDimension, and setLayoutParams forces it
     * onto any params set later.
     */
    private int protocolToolbarHeight = Integer.MAX_VALUE;

    //title style
    private float protocolTitleTextSize;
    /**
     * Integer.MAX_VALUE marks an unset colour, so initTextView leaves the TextView's default
     * colour; the sub menu colour uses the same marker.
     */
    private int protocolTitleTextColor = Integer.MAX_VALUE;
    private Typeface protocolTitleTextFont;
    /**
     * Drawable resource id for the back button; 0 means setLeftAction falls back to the bundled
     * back icon.
     */
    private int protocolBackIcon;


    //sub menu style
    private float protocolSubMenuTextSize;
    private int protocolSubMenuTextColor = Integer.MAX_VALUE;
    private Typeface protocolSubMenuTextFont;

    private static final int LEFT_VIEW = 0;
    private static final int CENTER_VIEW = 1;
    private static final int RIGHT_VIEW = 2;
    private View leftView;
    private View centerView;
    private View rightView;

    /**
     * Codes reported when the left or right view is tapped; they stay 0 until a positive action is
     * set for that side.
     */
    private int leftAction, rightAction;

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every view placed in any slot gets this listener, but only the current left and
            // right views produce a callback. A tap on the centre view does nothing, and so does
            // any tap when no listener is registered. The comparison uses the views occupying the
            // slots at click time.
            if(onMenuActionClickListener != null) {
                if(v.equals(leftView))
                    onMenuActionClickListener.onMenuAction(leftAction);
                else if(v.equals(rightView))
                    onMenuActionClickListener.onMenuAction(rightAction);
            }
        }
    };

    private IProtocolTitleView.OnMenuActionClickListener onMenuActionClickListener;

    public ProtocolTitleLayout(Context context) {
        super(context);
        init(null);
    }

    public ProtocolTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init (AttributeSet attrs) {
        // Theme-level values are read first and XML attributes second, so when an attribute
        // appears in both, the XML value overwrites the theme value.
        TypedArray ta = getContext().obtainStyledAttributes(R.styleable.ProtocolToolbarStyle);
        if (ta != null) {
            initTypeArray(ta);
            ta.recycle();
        }
        if ( attrs != null )
        {
            ta = getContext().obtainStyledAttributes(attrs, R.styleable.ProtocolToolbarStyle);
            if(ta != null) {
                initTypeArray(ta);
                ta.recycle();
            }
        }
    }

    private void initTypeArray (TypedArray typedArray) {
        if ( typedArray != null )
        {
            // Only attributes actually present in the array are visited through getIndexCount and
            // getIndex, so absent ones keep their field defaults.
            int attrCount = typedArray.getIndexCount();
            for( int index = 0; index < attrCount; index++ )
            {
                int attr = typedArray.getIndex(index);
                if( attr == R.styleable.ProtocolToolbarStyle_protocolToolbarHeight )
                    protocolToolbarHeight = typedArray.getLayoutDimension(attr, Integer.MAX_VALUE);
                else if ( attr == R.styleable.ProtocolToolbarStyle_protocolToolbarBackground ) {
                    Drawable drawable = typedArray.getDrawable(attr);
                    // A background given as a plain colour yields no drawable, so the colour is
                    // wrapped in a ColorDrawable; -1 counts as no colour and leaves the background
                    // unchanged.
                    if (drawable == null) {
                        int color = typedArray.getColor(attr, -1);
                        if (color != -1) {
                            drawable = new ColorDrawable(color);
                        }
                    }
                    if (drawable != null) {
                        setBg(this, drawable);
                    }
                }
                else if ( attr == R.styleable.ProtocolToolbarStyle_protocolToolbarPadding ) {
                    // One dimension applies to all four sides; for example, a styled 8dp at
                    // density 2 gives 16px of padding everywhere.
                    int padding = typedArray.getDimensionPixelSize(attr, 0);
                    setPadding(padding, padding, padding, padding);
                } else if ( attr == R.styleable.ProtocolToolbarStyle_protocolBackIcon )
                    setProtocolBackIcon(typedArray.getResourceId(attr, 0));
                else if( attr == R.styleable.ProtocolToolbarStyle_protocolTitleTextSize )
                    setProtocolTitleTextSize(typedArray.getDimension(attr, -1));
                else if( attr == R.styleable.ProtocolToolbarStyle_protocolTitleTextColor )
                    setProtocolTitleTextColor( typedArray.getColor(attr, Integer.MAX_VALUE) );
                else if( attr == R.styleable.ProtocolToolbarStyle_protocolTitleTextFont ) {
                    String tmp = typedArray.getString(attr);
                    // The font is looked up by name only when a FontManager instance exists;
                    // otherwise the stored typeface stays unchanged.
                    if (FontManager.getInstance() != null) {
                        setProtocolTitleTextFont(FontManager.getInstance().getTypeface(tmp));
                    }
                }
                else if( attr == R.styleable.ProtocolToolbarStyle_protocolSubMenuTextSize )
                    setProtocolSubMenuTextSize(typedArray.getDimension(attr, -1));
                else if( attr == R.styleable.ProtocolToolbarStyle_protocolSubMenuTextColor )
                    setProtocolSubMenuTextColor( typedArray.getColor(attr, Integer.MAX_VALUE) );
                else if( attr == R.styleable.ProtocolToolbarStyle_protocolSubMenuTextFont ) {
                    String tmp = typedArray.getString(attr);
                    if (FontManager.getInstance() != null) {
                        setProtocolSubMenuTextFont( FontManager.getInstance().getTypeface(tmp) );
                    }
                }
            }
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Overwrites the height on the caller's own params object before passing it on. For
        // example, WRAP_CONTENT becomes 96 when a 96px height was styled.
        if(protocolToolbarHeight != Integer.MAX_VALUE) {
            params.height = protocolToolbarHeight;
        }
        super.setLayoutParams(params);
    }

    private void setBg (View view, Drawable bg)
    {
        // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
        if( Build.VERSION.SDK_INT >= 16 )
            view.setBackground(bg);
        else view.setBackgroundDrawable(bg);
    }


    @Override
    public String getTitle() {
        // Returns only what setTitle stored; text set directly through setTitleText is not
        // recorded here.
        return title;
    }

    public TextView setTitleText (int title) {
        return setTitleText(getResources().getString(title));
    }

    public TextView setTitleText (String title) {
        // Each call builds a new TextView with the current title style and replaces the centre
        // view. Style setters called later therefore do not restyle this view until the title is
        // set again.
        TextView titleView = initTextView(protocolTitleTextSize, protocolTitleTextColor, protocolTitleTextFont);
        titleView.setText(title);
        setCenterView(titleView);
        return titleView;
    }

    public ImageView setLeftMenuIcon (int resId) {
        return setLeftMenuIcon(getResources().getDrawable(resId));
    }

    public ImageView setLeftMenuIcon (Drawable drawable) {
        ImageView imageView = new ImageView(getContext());
        // setView replaces these params with the slot's own positioning params.
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setImageDrawable(drawable);
        setLeftView(imageView);
        return imageView;
    }

    public TextView setRightMenuText (int title) {
        return setRightMenuText(getResources().getString(title));
    }

    public TextView setRightMenuText (String title) {
        // Menu text uses the sub menu style, which is separate from the title style.
        TextView titleView = initTextView(protocolSubMenuTextSize, protocolSubMenuTextColor, protocolSubMenuTextFont);
        titleView.setText(title);
        setRightView(titleView);
        return titleView;
    }

    public ImageView setRightMenuIcon (int resId) {
        return setRightMenuIcon(getResources().getDrawable(resId));
    }

    public ImageView setRightMenuIcon (Drawable drawable) {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setImageDrawable(drawable);
        setRightView(imageView);
        return imageView;
    }

    private TextView initTextView (float textSize, int textColor, Typeface typeface) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(ViewUtils.getLayoutParams(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Sizes from getDimension are already in pixels, hence COMPLEX_UNIT_PX; an unset 0 or a
        // defaulted -1 keeps the TextView's own size.
        if(textSize > 0)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if(textColor != Integer.MAX_VALUE)
            textView.setTextColor(textColor);
        if(typeface != null)
            textView.setTypeface(typeface);
        return textView;
    }

    /**
     * This setter and the other style setters only store values; they affect text views built
     * after the call.
     */
    public void setProtocolTitleTextSize(float protocolTitleTextSize) {
        this.protocolTitleTextSize = protocolTitleTextSize;
    }

    public void setProtocolTitleTextColor(int protocolTitleTextColor) {
        this.protocolTitleTextColor = protocolTitleTextColor;
    }

    public void setProtocolTitleTextFont(Typeface protocolTitleTextFont) {
        this.protocolTitleTextFont = protocolTitleTextFont;
    }

    public void setProtocolBackIcon(int protocolBackIcon) {
        this.protocolBackIcon = protocolBackIcon;
    }

    public void setProtocolSubMenuTextSize(float protocolSubMenuTextSize) {
        this.protocolSubMenuTextSize = protocolSubMenuTextSize;
    }

    public void setProtocolSubMenuTextColor(int protocolSubMenuTextColor) {
        this.protocolSubMenuTextColor = protocolSubMenuTextColor;
    }

    public void setProtocolSubMenuTextFont(Typeface protocolSubMenuTextFont) {
        this.protocolSubMenuTextFont = protocolSubMenuTextFont;
    }

    public void setLeftView (View leftView) {
        setView(leftView, LEFT_VIEW);
    }

    public void setCenterView (View centerView) {
        setView(centerView, CENTER_VIEW);
    }


    public void setRightView (View rightView) {
        setView(rightView, RIGHT_VIEW);
    }

    /**
     * Puts addView into one slot. The previous occupant is removed from the layout. A non-null
     * addView gets the shared click listener and rules for its slot: left or right edge and
     * vertically centred, or centred in the parent. Passing null just empties the slot. For
     * example, setRightView(b) while a holds the right slot removes a, stores b in rightView and
     * adds b at the right edge.
     */
    private void setView (View addView, int position) {
        View outView = null;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (position) {
            case LEFT_VIEW:
                outView = leftView;
                leftView = addView;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
            case CENTER_VIEW:
                outView = centerView;
                centerView = addView;
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                break;
            case RIGHT_VIEW:
                outView = rightView;
                rightView = addView;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                break;
        }
        if(outView != null) {
            removeView(outView);
        }
        if ( addView != null ) {
            addView.setOnClickListener(onClickListener);
            addView.setLayoutParams(layoutParams);
            addView(addView);
        }
    }

    @Override
    public void setTitle(String title) {
        // Records the title for getTitle, then rebuilds the centre text view from it.
        this.title = title;
        setTitleText(title);
    }

    @Override
    public void setLeftAction(int action) {
        // Actions of 0 or below are ignored and leave leftAction unchanged. A positive code is
        // stored for click reports even when no case below handles it, and the current left view
        // then stays.
        if (action > 0) {
            leftAction = action;
            ImageView imageView = null;
            switch (action) {
                case BasicProtocol.ACTION_NONE : // clear
                    setLeftView(null);
                    break;
                case BasicProtocol.ACTION_POP : // back
                    // A styled back icon takes precedence over the bundled default icon.
                    if(protocolBackIcon != 0)
                        imageView = setLeftMenuIcon(protocolBackIcon);
                    else
                        imageView = setLeftMenuIcon(R.drawable.hybrid_md_nav_back);
                    break;
            }
            if(imageView != null) {
                // Adds 5dp of horizontal padding converted to pixels, for example 10px at density
                // 2, while keeping the icon's vertical padding.
                int padding = (int)UiUtils.convertDpiToPixel(getContext(), 5);
                imageView.setPadding(padding, imageView.getPaddingTop(), padding, imageView.getPaddingBottom());
            }
        }
    }

    @Override
    public void setRightAction(int action) {
        // As on the left side, a positive code is stored for click reports even if no case below
        // handles it.
        if(action > 0) {
            rightAction = action;
            ExtraResource extraResource = null;
            String closeBtn = null, cancelBtn = null;
            switch (action) {
                case BasicProtocol.ACTION_NONE : // clear
                    setRightView(null);
                    break;
                case BasicProtocol.ACTION_CLOSE : // close
                    // Uses the close label from ExtraResource when an instance exists and has a
                    // value for the key; otherwise it falls back to the bundled string resource.
                    extraResource = ExtraResource.getInstance();
                    if(extraResource != null)
                        closeBtn = extraResource.getString("title_close");
                    Log.e("closeBtn = " + closeBtn);
                    if(closeBtn == null)
                        setRightMenuText(getContext().getString(R.string.title_close));
                    else setRightMenuText(closeBtn);
                    break;
                case BasicProtocol.ACTION_CANCEL : // cancel
                    // Same lookup order as the close label, using the cancel key and the bundled
                    // cancel string.
                    extraResource = ExtraResource.getInstance();
                    if(extraResource != null)
                        cancelBtn = extraResource.getString("title_cancel");
                    Log.e("cancelBtn = " + cancelBtn);
                    if(cancelBtn == null)
                        setRightMenuText(getContext().getString(R.string.title_cancel));
                    else setRightMenuText(cancelBtn);
                    break;
            }
        }
    }

    @Override
    public void setOnMenuActionClickListener(IProtocolTitleView.OnMenuActionClickListener onMenuActionClickListener) {
        this.onMenuActionClickListener = onMenuActionClickListener;
    }

}
