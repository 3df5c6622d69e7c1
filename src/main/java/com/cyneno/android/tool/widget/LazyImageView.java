/*
 * Keeps the url and listener in fields; reload reads the url when called, decodes on a new thread
 * through load, and posts the result back with a UIHandler, where it is used only if the url still
 * matches.
 */
package com.cyneno.android.tool.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyneno.android.tool.os.UIHandler;

import java.io.InputStream;
import java.net.URL;

/**
 * An ImageView that loads its picture from a url (a file path, file:// or http(s)) off the UI
 * thread on reload(), shows it and then tells the listener, which gets a null bitmap when the
 * load failed.
 */
public class LazyImageView extends ImageView {

    public interface LazyImageViewListener {
        void onBitmapLoaded(LazyImageView view, String url, Bitmap bitmap);
    }

    private String mUrl;
    private LazyImageViewListener mListener;

    public LazyImageView(Context context) {
        super(context);
    }

    public LazyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LazyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setLazyImageViewListener(LazyImageViewListener listener) {
        mListener = listener;
    }

    public void reload() {
        // The url is captured now, so the later check can tell whether setUrl changed it while
        // loading.
        final String url = mUrl;
        if (url == null) return;
        // Each call starts its own thread, so repeated reloads may load in parallel.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                new UIHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A later setUrl wins over this load.
                        if (!url.equals(mUrl)) return;
                        // A failed load leaves the current image in place.
                        if (bitmap != null) setImageBitmap(bitmap);
                        if (mListener != null) mListener.onBitmapLoaded(LazyImageView.this, url, bitmap);
                    }
                });
            }
        }).start();
    }

    private static Bitmap load(String url) {
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                try (InputStream in = new URL(url).openStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }
            return BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
