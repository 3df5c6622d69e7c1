/*
 * Text view that sets its typeface from the bundled asset font/TBold.ttf when inflated from XML.
 */
package com.wellero.vas.readcard.vascardwrapper.smartcardreader.component.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextBold extends AppCompatTextView {
    TextView text;

    public TextBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview the asset font isn't loaded, and the default typeface
        // shows.
        if (!isInEditMode()) {
            Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "font/TBold.ttf");
            setTypeface(custom_font);
        }
    }
}
