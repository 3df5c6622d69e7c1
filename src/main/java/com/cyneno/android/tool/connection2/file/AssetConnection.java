/*
 * connect() hands the opened asset stream to the listener, or reports ERROR_FILE_NOT_FOUND when
 * opening or sizing it fails.
 */
package com.cyneno.android.tool.connection2.file;

import android.content.Context;

import com.cyneno.android.tool.connection2.Connection;
import com.cyneno.android.tool.connection2.IConnection2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a file of the app's assets; the url is its path inside the assets. connect() reports
 * before it returns.
 */
public class AssetConnection extends Connection {

    public AssetConnection(Context context, String fileName) {
        super(context, fileName);
    }

    @Override
    public IConnection2 deepCopy() {
        // The copy shares the path and error handler, but not the listener or the measured length.
        AssetConnection copy = new AssetConnection(getContext(), getUrl());
        copy.setErrorHandler(getErrorHandler());
        return copy;
    }

    @Override
    public void connect() {
        InputStream inputStream;
        try {
            inputStream = getContext().getAssets().open(getUrl());
            // The length is what available() reports right after opening, not a count of bytes
            // read.
            getConnectionDescription().setLength(inputStream.available());
        } catch (IOException e) {
            onConnectFailed(ERROR_FILE_NOT_FOUND, e.toString());
            return;
        }
        onConnected(inputStream);
    }

    @Override
    public void stopConnect() {
    }
}
