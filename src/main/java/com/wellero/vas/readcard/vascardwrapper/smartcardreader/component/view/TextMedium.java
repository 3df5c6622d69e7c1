/*
 * Text view that sets its typeface from the asset font/TMedium.ttf, whether it is built from XML
 * or in code.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.component.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextMedium extends AppCompatTextView {
    TextView text;

    public TextMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "font/TMedium.ttf");
            setTypeface(custom_font);
        }
    }

    /**
     * Built from code, so the font is loaded without the edit-mode check used by the XML
     * constructor.
     */
    public TextMedium(Context context) {
        super(context);
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "font/TMedium.ttf");
        setTypeface(custom_font);
    }
}
