package com.cyneno.android.tool.font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces by asset path (e.g. "font/TBold.ttf"), each loaded once. getInstance is null until
 * newInstance has run.
 */
public class FontManager {

    private static FontManager self;

    private final Context mContext;
    private final Map<String, Typeface> mTypefaces = new HashMap<>();

    private FontManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static FontManager newInstance(Context context) {
        self = new FontManager(context);
        return self;
    }

    public static FontManager getInstance() {
        return self;
    }

    /**
     * The typeface at the asset path, or null when the name is empty or the asset is missing.
     */
    public Typeface getTypeface(String assetPath) {
        if (assetPath == null || assetPath.length() == 0) return null;
        Typeface typeface = mTypefaces.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(mContext.getAssets(), assetPath);
                mTypefaces.put(assetPath, typeface);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return typeface;
    }
}
