/*
 * Text view that loads its typeface from the asset font/TLight.ttf in both its XML and its code
 * constructor.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.component.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextLight extends AppCompatTextView {
    TextView text;

    /**
     * There is no isInEditMode check here, so the font is loaded in the layout preview as well.
     */
    public TextLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "font/TLight.ttf");
        setTypeface(custom_font);
    }

    public TextLight(Context context) {
        super(context);
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "font/TLight.ttf");
        setTypeface(custom_font);
    }
}
