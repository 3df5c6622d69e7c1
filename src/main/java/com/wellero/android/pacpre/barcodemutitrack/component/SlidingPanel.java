package com.wellero.android.pacpre.barcodemutitrack.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The panel of names that slides in over the scanner; the screen runs its show and hide
 * animations.
 */
public class SlidingPanel extends LinearLayout {

    public SlidingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
