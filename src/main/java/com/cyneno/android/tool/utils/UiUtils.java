/*
 * Converts dp, sp or any TypedValue unit to pixels with the context's display metrics; e.g. 16 dp
 * at density 2.0 gives 32 px.
 */
package com.cyneno.android.tool.utils;

import android.content.Context;
import android.util.TypedValue;

public class UiUtils {

    public static float applyDimension(Context context, int unit, float value) {
        return TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }

    public static float convertDpiToPixel(Context context, float dp) {
        return applyDimension(context, TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    public static float getSPToPixel(Context context, int sp) {
        return applyDimension(context, TypedValue.COMPLEX_UNIT_SP, sp);
    }
}
