/*
 * A TextView that sets a light typeface from the app's assets in both the XML constructor and the
 * code constructor. Neither constructor checks for edit mode, and each instance reads the font
 * asset again.
 */
package com.wellero.vas.smartcardreader.component.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextLight extends AppCompatTextView {
    TextView text;
    public TextLight(Context context, AttributeSet attrs){
        super(context, attrs);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/TLight.ttf");
        setTypeface(tf);
    }
    public TextLight(Context context){
        super(context);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/TLight.ttf");
        setTypeface(tf);
    }

}
