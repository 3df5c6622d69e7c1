/*
 * Holds what every connection shares and routes results to its listener. Subclasses implement
 * connect() and report through onConnected or onConnectFailed.
 */
package com.cyneno.android.tool.connection2;

import android.content.Context;

import com.cyneno.android.tool.connection2.handler.ErrorHandler;

import java.io.InputStream;

/**
 * The state every connection shares: context, url, listener and error handler.
 */
public abstract class Connection implements IConnection2 {

    private Context context;
    private String url;
    private ConnectionListener connectionListener;
    private ErrorHandler errorHandler;
    /**
     * Starts with an unknown length of -1; subclasses fill in the length or replace the
     * descriptor, as FileConnection does.
     */
    private ConnectionDescriptor connectionDescription = new ConnectionDescriptor();

    public Connection(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    @Override
    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    protected ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    @Override
    public ConnectionDescriptor getConnectionDescription() {
        return connectionDescription;
    }

    protected void setConnectionDescription(ConnectionDescriptor connectionDescription) {
        this.connectionDescription = connectionDescription;
    }

    /**
     * Without a listener, the stream is handed to no one and is not closed here.
     */
    protected void onConnected(InputStream inputStream) {
        if (connectionListener != null) {
            connectionListener.onConnected(this, inputStream);
        }
    }

    /**
     * The error handler rewrites only the message. The code reaches the listener unchanged, and
     * with no listener the failure is dropped.
     */
    protected void onConnectFailed(int errorCode, String error) {
        if (errorHandler != null) {
            error = errorHandler.handlerError(errorCode, error);
        }
        if (connectionListener != null) {
            connectionListener.onConnectFailed(this, errorCode, error);
        }
    }
}
