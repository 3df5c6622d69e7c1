/*
 * Extends the raw config fetch with parsing: the inherited loader's result arrives on an internal
 * listener, the stream is handed to doGetConfig on a new thread, and the parsed list is stored and
 * then reported back through UIHandler. Failures skip parsing and are reported through UIHandler
 * too. Subclasses only supply doGetConfig.
 */
package com.wellero.mobile.android.model.impl;

import android.content.Context;

import com.cyneno.android.tool.connection2.IConnection2;
import com.cyneno.android.tool.os.UIHandler;
import com.wellero.mobile.android.model.IConfigDataLoader;
import com.wellero.mobile.android.model.IConfigLoadListener;

import java.io.InputStream;
import java.util.Vector;

public abstract class ConfigDataLoader<T> extends ConfigLoader implements IConfigDataLoader<T> {

    private Vector<T> datas;

    private IConfigDataLoadListener<T> configDataLoadListener;

    public ConfigDataLoader(Context context, IConnection2 configConnection) {
        super(context, configConnection);
        // Field initializers have already run here, so mConfigLoadListener is set; it is installed
        // through super because this class's own setConfigLoadListener ignores its argument, so
        // callers cannot replace it.
        super.setConfigLoadListener(mConfigLoadListener);
    }

    @Override
    public Vector<T> getDatas() {
        // Null until the first successful parse; replaced on each later one.
        return datas;
    }

    @Override
    public void setConfigDataLoadListener(IConfigDataLoadListener<T> configDataLoadListener) {
        this.configDataLoadListener = configDataLoadListener;
    }

    private void updateSuccess() {
        if (configDataLoadListener != null) {
            configDataLoadListener.onConfigDataLoadSuccess(datas);
        }
    }

    private void updateFailed(int errorCode, String error) {
        if (configDataLoadListener != null) {
            configDataLoadListener.onConfigDataLoadFailed(errorCode, error);
        }
    }

    @Override
    public void setConfigLoadListener(IConfigLoadListener configLoadListener) {
    }

    private IConfigLoadListener mConfigLoadListener = new IConfigLoadListener() {

        @Override
        public void onGetConfig(final long lastModified, final InputStream inputStream, final long fileSize) {
            // This arrives on the UI thread; the stream is read and parsed on a worker thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    ConfigDataLoader.this.onGetConfig(lastModified, inputStream, fileSize);
                }
            }).start();
        }

        @Override
        public void onGetConfigFailed(IConnection2 connection, final int errorCode, final String error) {
            new UIHandler().post(new Runnable() {

                @Override
                public void run() {
                    updateFailed(errorCode, error);
                }
            });
        }

    };

    /**
     * Runs on the worker thread; datas is assigned there before success is posted, so by the time
     * the data listener runs, getDatas returns the new list.
     */
    private void onGetConfig(final long lastModified, final InputStream inputStream, final long fileSize) {
        datas = doGetConfig(lastModified, inputStream, fileSize);
        new UIHandler().post(new Runnable() {

            @Override
            public void run() {
                updateSuccess();
            }
        });
    }

    protected abstract Vector<T> doGetConfig(long lastModified, InputStream inputSream, long fileSize);
}
