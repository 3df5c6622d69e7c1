/*
 * Narrows the generic scoring condition to Bitmap subjects, giving image-based checks one shared
 * base type.
 */
package com.wellero.android.trueagent.utils.conditions;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class BitmapCondition extends Condition<Bitmap> {
    public BitmapCondition(Context context, Bitmap subject) {
        super(context, subject);
    }
}
