/*
 * Receives a connection's outcome: the opened stream, or an error code with its message.
 */
package com.cyneno.android.tool.connection2;

import java.io.InputStream;

public interface ConnectionListener {

    void onConnected(IConnection2 connection, InputStream inputStream);

    void onConnectFailed(IConnection2 connection, int errorCode, String error);
}
