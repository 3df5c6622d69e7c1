/*
 * A TextView that sets a medium typeface from the app's assets. The XML constructor skips loading
 * the font in the layout editor preview, while the code constructor always loads it. Each
 * construction reads the font asset again.
 */
package com.wellero.vas.smartcardreader.component.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextMedium extends AppCompatTextView {
    TextView text;
    public TextMedium(Context context, AttributeSet attrs){
        super(context, attrs);

        if (!isInEditMode()) {
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/TMedium.ttf");
            setTypeface(tf);
        }
    }
    public TextMedium(Context context){
        super(context);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/TMedium.ttf");
        setTypeface(tf);
    }

}
