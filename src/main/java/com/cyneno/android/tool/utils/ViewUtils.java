package com.cyneno.android.tool.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewUtils {

    /**
     * Layout params of the kind the given parent expects, so a view made in code can be added to
     * it. An unknown parent type gets plain ViewGroup params.
     */
    public static ViewGroup.LayoutParams getLayoutParams(ViewGroup parent, int width, int height) {
        if (parent instanceof RelativeLayout) return new RelativeLayout.LayoutParams(width, height);
        if (parent instanceof LinearLayout) return new LinearLayout.LayoutParams(width, height);
        if (parent instanceof FrameLayout) return new FrameLayout.LayoutParams(width, height);
        if (parent instanceof AbsListView) return new AbsListView.LayoutParams(width, height);
        return new ViewGroup.MarginLayoutParams(width, height);
    }

    /**
     * Resource id of the named resource of the given type ("string", "color", ...) in the
     * application's package, or 0 when there is none.
     */
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
