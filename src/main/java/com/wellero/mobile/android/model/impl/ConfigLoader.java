/*
 * Fetches a config over a connection and passes the open stream, its length and a last-modified
 * time to one listener. Each load runs on a fresh deep copy of the template connection; connection
 * callbacks are posted through UIHandler before onConnected or onConnectFailed run, and those hand
 * on to the listener. updateConnected and the two handlers are protected so subclasses can change
 * what is reported.
 */
package com.wellero.mobile.android.model.impl;

import android.content.Context;

import com.cyneno.android.tool.Log;
import com.cyneno.android.tool.connection2.ConnectionListener;
import com.cyneno.android.tool.connection2.IConnection2;
import com.cyneno.android.tool.connection2.file.AssetConnection;
import com.cyneno.android.tool.connection2.file.FileConnection;
import com.cyneno.android.tool.connection2.internet.InternetConnection;
import com.cyneno.android.tool.os.UIHandler;
import com.garvora.android.tool.logviewer.xlog.XLog;
import com.wellero.mobile.android.model.IConfigLoadListener;
import com.wellero.mobile.android.model.IConfigLoader;

import java.io.InputStream;

public class ConfigLoader implements IConfigLoader {

    private Context context;

    private IConnection2 currentConnection;

    /**
     * Template connection; it is never connected itself, only copied.
     */
    private IConnection2 configConnection;

    private IConfigLoadListener configLoadListener;

    public ConfigLoader(Context context, IConnection2 configConnection) {
        this.context = context;
        this.configConnection = configConnection;
    }

    @Override
    public void setConfigLoadListener(IConfigLoadListener configLoadListener) {
        this.configLoadListener = configLoadListener;
    }

    @Override
    public void loadConfig() {
        Log.e("ConfigLoader loadConfgi = " + configConnection.getUrl());
        XLog.e("Config update", "ConfigLoader loadConfgi = " + configConnection.getUrl());
        // A deep copy per call leaves the template untouched, so loadConfig can be called again;
        // currentConnection is only set here, so stopLoadConfig needs a prior loadConfig.
        currentConnection = configConnection.deepCopy();
        currentConnection.setConnectionListener(mConnectionListener);
        currentConnection.connect();
    }

    @Override
    public void stopLoadConfig() {
        currentConnection.stopConnect();
    }

    /**
     * Single hook between the fetch and the listener; DefaultConfigLoader overrides it to swap in
     * its own timestamp.
     */
    protected void updateConnected(long lastModified, InputStream inputStream, long length) {
        if (configLoadListener != null) {
            configLoadListener.onGetConfig(lastModified, inputStream, length);
        }
    }

    /**
     * length comes from the connection description; lastModified is chosen by connection type: the
     * connection's last-modified value for internet, the file's modification time for a file, and
     * 0 for assets or any other type.
     */
    protected void onConnected(IConnection2 connection, InputStream inputStream) {
        long length = connection.getConnectionDescription().getLength();
        long lastModified = 0;
        if (connection instanceof InternetConnection) {
            Log.e("Internet lastModified = "
                    + ((InternetConnection) connection).getResponseHeader("Last-Modified"));
            XLog.e("Config update",
                    "Internet lastModified = "
                            + ((InternetConnection) connection).getResponseHeader("Last-Modified"));
            lastModified = ((InternetConnection) connection).getLastModified();
        } else if (connection instanceof AssetConnection) {
            // use lastModified from DefaultConfigLoader
        } else if (connection instanceof FileConnection) {
            lastModified = ((FileConnection.FileConnectionDescriptor) ((FileConnection) connection)
                    .getConnectionDescription()).getFile().lastModified();
        }

        updateConnected(lastModified, inputStream, length);

    }

    /**
     * With no listener set, failures are dropped.
     */
    protected void onConnectFailed(IConnection2 connection, int errorCode, String error) {
        if (configLoadListener != null) {
            configLoadListener.onGetConfigFailed(connection, errorCode, error);
        }
    }

    /**
     * Moves both connection outcomes onto UIHandler before any handler of this class runs, so the
     * listener is reached only through UIHandler.
     */
    private ConnectionListener mConnectionListener = new ConnectionListener() {

        @Override
        public void onConnected(final IConnection2 connection, final InputStream inputStream) {
            new UIHandler().post(new Runnable() {

                @Override
                public void run() {
                    ConfigLoader.this.onConnected(connection, inputStream);
                }
            });
        }

        @Override
        public void onConnectFailed(final IConnection2 connection, final int errorCode, final String error) {
            Log.e("ConfigLoader onConnectFailed = " + error);
            XLog.e("Config update", "ConfigLoader onConnectFailed = " + error);
            new UIHandler().post(new Runnable() {

                @Override
                public void run() {
                    ConfigLoader.this.onConnectFailed(connection, errorCode, error);
                }
            });
        }
    };

}
