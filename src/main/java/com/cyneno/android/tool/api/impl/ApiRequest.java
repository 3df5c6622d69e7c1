/*
 * Runs one API call. The subclass makes a data reader bound to a connection, and request()
 * subscribes to that connection and connects. The connection's answer is then read, judged and
 * wrapped into a response. Every outcome goes through answer(), which posts to the main looper, so
 * the listener runs on the main thread whichever thread the connection reports on. Builder
 * subclasses make the request in onBuild, and build() then sets the listener the builder
 * collected.
 */
package com.cyneno.android.tool.api.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyneno.android.tool.api.IApiRequest;
import com.cyneno.android.tool.api.IApiResponse;
import com.cyneno.android.tool.connection2.ConnectionListener;
import com.cyneno.android.tool.connection2.IConnection2;
import com.cyneno.android.tool.data.IDataReader;

import java.io.InputStream;

/**
 * A request to an API: the subclass gives a reader bound to its connection and judges the read
 * response. request() connects, reads, and answers the listener on the main thread.
 */
public abstract class ApiRequest implements IApiRequest {

    /**
     * The error code of a response that was read but judged a failure, or could not be read.
     */
    public static final int ERROR_API_FAILED = -1;

    /**
     * The tag is only read back by isSource, which lets a listener shared by several requests tell
     * their responses apart.
     */
    private Context context;
    private String tag;
    private OnApiResponseListener onApiResponseListener;

    public ApiRequest(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    /**
     * Must return a reader whose getConnection() is not null, because request() subscribes to that
     * connection at once.
     */
    protected abstract IDataReader onInitialRequest(Context context);

    /**
     * Called only after the reader reported READ_CODE_SUCCESS; false makes the response fail with
     * ERROR_API_FAILED.
     */
    protected abstract boolean isSuccess(IDataReader dataReader);

    /**
     * Its result becomes the error message of a response that was read in full but that isSuccess
     * judged a failure.
     */
    protected abstract String getApiDescription(IDataReader dataReader);

    @Override
    public void setOnApiResponseListener(OnApiResponseListener onApiResponseListener) {
        this.onApiResponseListener = onApiResponseListener;
    }

    @Override
    public void request() {
        final IDataReader dataReader = onInitialRequest(context);
        IConnection2 connection = dataReader.getConnection();
        connection.setConnectionListener(new ConnectionListener() {
            @Override
            public void onConnected(IConnection2 connection, InputStream inputStream) {
                dataReader.readFromInputStream(inputStream);
                // The read failure is checked first, so isSuccess never sees a half-read reader,
                // and the message comes from the reader itself.
                if (dataReader.getReadCode() != IDataReader.READ_CODE_SUCCESS) {
                    answer(new ApiResponse(dataReader, false, ERROR_API_FAILED, dataReader.getError()));
                } else if (isSuccess(dataReader)) {
                    answer(new ApiResponse(dataReader, true, 0, null));
                } else {
                    answer(new ApiResponse(dataReader, false, ERROR_API_FAILED,
                            getApiDescription(dataReader)));
                }
            }

            @Override
            public void onConnectFailed(IConnection2 connection, int errorCode, String error) {
                // The connection's own code and message pass through, after any error handler set
                // on the connection has rewritten the message.
                answer(new ApiResponse(dataReader, false, errorCode, error));
            }
        });
        connection.connect();
    }

    private void answer(final IApiResponse response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, so one set after request() but before
                // the post runs still gets the answer.
                if (onApiResponseListener != null) {
                    onApiResponseListener.onApiResponse(response);
                }
            }
        });
    }

    private class ApiResponse implements IApiResponse {
        private IDataReader dataReader;
        private boolean success;
        private int errorCode;
        private String error;

        ApiResponse(IDataReader dataReader, boolean success, int errorCode, String error) {
            this.dataReader = dataReader;
            this.success = success;
            this.errorCode = errorCode;
            this.error = error;
        }

        @Override
        public boolean isSuccess() {
            return success;
        }

        @Override
        public IDataReader getDataReader() {
            return dataReader;
        }

        @Override
        public boolean isSource(String tag) {
            return ApiRequest.this.tag.equals(tag);
        }

        @Override
        public int getErrorCode() {
            return errorCode;
        }

        @Override
        public String getError() {
            return error;
        }
    }

    /**
     * B is the concrete builder, R the request it builds.
     */
    public static abstract class Builder<B extends Builder<B, R>, R extends ApiRequest> {
        private Context context;
        private OnApiResponseListener onApiResponseListener;

        public Builder(Context context) {
            this.context = context;
        }

        protected Context getContext() {
            return context;
        }

        /**
         * The cast holds when the concrete builder declares itself as B, so chained setters keep
         * its type.
         */
        @SuppressWarnings("unchecked")
        public B setOnApiResponseListener(OnApiResponseListener onApiResponseListener) {
            this.onApiResponseListener = onApiResponseListener;
            return (B) this;
        }

        /**
         * The listener is applied after onBuild, replacing any the subclass set there, even when
         * the builder's listener is null.
         */
        public R build() {
            R request = onBuild();
            request.setOnApiResponseListener(onApiResponseListener);
            return request;
        }

        protected abstract R onBuild();
    }
}
