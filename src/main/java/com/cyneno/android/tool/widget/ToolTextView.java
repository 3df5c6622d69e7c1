/*
 * Adds nothing to TextView: each of the three constructors passes its arguments unchanged to the
 * matching TextView constructor, so layouts can inflate it like a plain TextView.
 */
package com.cyneno.android.tool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The tool library's TextView, used by the app's layouts.
 */
public class ToolTextView extends TextView {

    public ToolTextView(Context context) {
        super(context);
    }

    public ToolTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
