package com.cyneno.android.tool.connection2;

import com.cyneno.android.tool.connection2.handler.ErrorHandler;

/**
 * A source that opens one InputStream and hands it to its ConnectionListener. The listener gets
 * the stream open and closes it when done.
 */
public interface IConnection2 {

    // Error codes given to ConnectionListener.onConnectFailed.
    int ERROR_NO_INTERNET_CONNECTION = 0xFFFF00;
    int ERROR_RESPONSE = 0xFFFF01;
    int ERROR_UNKNOWN = 0xFFFF02;
    int ERROR_TIME_OUT = 0xFFFF03;
    int ERROR_FILE_NOT_FOUND = 0xEFFFF0;

    String getUrl();

    IConnection2 deepCopy();

    void setConnectionListener(ConnectionListener connectionListener);

    void setErrorHandler(ErrorHandler errorHandler);

    void connect();

    void stopConnect();

    ConnectionDescriptor getConnectionDescription();

    /**
     * What is known of the opened stream; the length is -1 when the source does not tell it.
     */
    class ConnectionDescriptor {
        private long length = -1;

        public long getLength() {
            return length;
        }

        public void setLength(long length) {
            this.length = length;
        }
    }
}
