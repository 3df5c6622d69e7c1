/*
 * A TextView, inflated from layout XML, that sets a bold typeface loaded from the app's assets. In
 * the layout editor preview the font is not loaded, so the default font shows.
 */
package com.wellero.vas.smartcardreader.component.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextBold extends AppCompatTextView {
    TextView text;
    public TextBold(Context context, AttributeSet attrs){
        super(context, attrs);

        if (!isInEditMode()) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/TBold.ttf");
            setTypeface(tf);
        }
    }
}
