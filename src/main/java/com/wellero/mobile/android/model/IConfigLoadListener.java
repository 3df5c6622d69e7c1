/*
 * Result of fetching a config: an open stream with its timestamp and size, or a failure.
 */
package com.wellero.mobile.android.model;

import com.cyneno.android.tool.connection2.IConnection2;

import java.io.InputStream;

public interface IConfigLoadListener {

    void onGetConfig(long lastModified, InputStream inputStream, long fileSize);

    void onGetConfigFailed(IConnection2 connection, int errorCode, String error);

}
