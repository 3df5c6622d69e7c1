package com.garvora.tool.extraresource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.garvora.tool.extraresource.data.XmlAttributeHolder;
import com.garvora.tool.extraresource.data.holder.ColorHolder;
import com.garvora.tool.extraresource.data.holder.DimenHolder;
import com.garvora.tool.extraresource.data.holder.ResourceValueHolder;
import com.garvora.tool.extraresource.file.XFolder;
import com.garvora.tool.extraresource.file.XOuterFile;
import com.garvora.tool.extraresource.utils.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Resources that come with the downloaded config bundle instead of the APK, looked up by name.
 *
 * The bundle's form, read by loadResourceFromFile(configFolder) from configFolder/xRes:
 * - xRes/values/*.xml: Android-style files, root element resources, holding
 *   string name="n" (text), color name="n" (#RRGGBB or #AARRGGBB) and dimen name="n" (a number
 *   ending in dp, sp or px, e.g. 16dp). A value may point at another entry instead: "@xstring/n",
 *   "@xcolor/n", "@xdimen/n" for this bundle, "@string/n", "@color/n", "@dimen/n" for the app's own
 *   resources.
 * - xRes/drawable/name.png (or .jpg, any image): getDrawable("name").
 * - xRes/raw/name.ext (any extension, e.g. application_config.json, menus.json, menus_edc.json):
 *   openRawResource("name").
 * File names are cut at the first dot. Folders with qualifiers (values-th, drawable-hdpi) are not
 * read. A name the bundle lacks gives null (getString, getDrawable, openRawResource) or 0.
 */
public class ExtraResource {

    private static final String XRES_FOLDER = "xRes";

    private static ExtraResource self;

    private final Context mContext;
    private Map<String, String> mStrings = new HashMap<>();
    private Map<String, String> mColors = new HashMap<>();
    private Map<String, DimenHolder> mDimens = new HashMap<>();
    private Map<String, XOuterFile> mDrawables = new HashMap<>();
    private Map<String, XOuterFile> mRaws = new HashMap<>();

    private ExtraResource(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ExtraResource newInstance(Context context) {
        self = new ExtraResource(context);
        return self;
    }

    public static ExtraResource getInstance() {
        return self;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Replaces whatever was loaded before with the content of configFolder/xRes.
     */
    public void loadResourceFromFile(String configFolder) {
        Map<String, String> strings = new HashMap<>();
        Map<String, String> colors = new HashMap<>();
        Map<String, DimenHolder> dimens = new HashMap<>();
        Map<String, XOuterFile> drawables = new HashMap<>();
        Map<String, XOuterFile> raws = new HashMap<>();

        XOuterFile[] folders = new XFolder(new File(configFolder, XRES_FOLDER)).getFileList();
        if (folders != null) {
            for (XOuterFile folder : folders) {
                XOuterFile[] files = new XFolder(folder.getPath()).getFileList();
                if (files == null) continue;
                String kind = folder.getName();
                for (XOuterFile file : files) {
                    if ("values".equals(kind)) {
                        readValues(file, strings, colors, dimens);
                    } else if ("drawable".equals(kind)) {
                        drawables.put(file.getName(), file);
                    } else if ("raw".equals(kind)) {
                        raws.put(file.getName(), file);
                    }
                }
            }
        }
        mStrings = strings;
        mColors = colors;
        mDimens = dimens;
        mDrawables = drawables;
        mRaws = raws;
    }

    private static void readValues(XOuterFile file, Map<String, String> strings, Map<String, String> colors,
                                   Map<String, DimenHolder> dimens) {
        InputStream inputStream = file.openInputStream();
        if (inputStream == null) return;
        ResourcesHolder resources = new ResourcesHolder();
        try {
            if (!resources.read(inputStream)) return;
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        for (StringHolder holder : resources.extractChild(new StringHolder())) {
            strings.put(holder.getName(), holder.getResourceValue());
        }
        for (ColorHolder holder : resources.extractChild(new ColorHolder())) {
            colors.put(holder.getName(), holder.getValue().trim());
        }
        for (DimenHolder holder : resources.extractChild(new DimenHolder())) {
            dimens.put(holder.getName(), holder);
        }
    }

    public String getString(String name) {
        String value = mStrings.get(name);
        return value == null ? null : XmlUtils.getStringValue(this, value);
    }

    public int getColor(String name) {
        String value = mColors.get(name);
        return value == null ? 0 : XmlUtils.getColorValue(this, value);
    }

    /**
     * The dimension in pixels, as Resources.getDimension gives it: dp and sp are scaled by the
     * display metrics, px is taken as is.
     */
    public float getDimension(String name) {
        DimenHolder holder = mDimens.get(name);
        if (holder == null) return 0;
        String value = holder.getValue().trim();
        if (value.startsWith("@")) return XmlUtils.getDimenValue(this, value);
        Float number = holder.getResourceValue();
        if (number == null) return 0;
        switch (holder.getValueType()) {
            case Dp:
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, mContext.getResources().getDisplayMetrics());
            case Sp:
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, number, mContext.getResources().getDisplayMetrics());
            default:
                return number;
        }
    }

    public Drawable getDrawable(String name) {
        XOuterFile file = mDrawables.get(name);
        InputStream inputStream = file == null ? null : file.openInputStream();
        if (inputStream == null) return null;
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            return bitmap == null ? null : new BitmapDrawable(mContext.getResources(), bitmap);
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A new stream on the raw file, which the caller closes, or null when the bundle lacks it.
     */
    public InputStream openRawResource(String name) {
        XOuterFile file = mRaws.get(name);
        return file == null ? null : file.openInputStream();
    }

    private static class ResourcesHolder extends XmlAttributeHolder {
        ResourcesHolder() {
            super("resources");
        }

        @Override
        public XmlAttributeHolder getDataHolder() {
            return new ResourcesHolder();
        }
    }

    private static class StringHolder extends ResourceValueHolder<String> {
        StringHolder() {
            super("string");
        }

        @Override
        public String getResourceValue() {
            return getValue();
        }

        @Override
        public XmlAttributeHolder getDataHolder() {
            return new StringHolder();
        }
    }
}
