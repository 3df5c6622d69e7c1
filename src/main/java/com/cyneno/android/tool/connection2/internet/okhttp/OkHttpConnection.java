/*
 * Turns the base connection's url, headers and timeout into an OkHttp call, and reports the
 * outcome through InternetConnection's onConnectFailed and onConnected. connect builds the client
 * and the request through two hooks that subclasses override, onCreateClient and request, and then
 * enqueues the call. The call and the last response are kept in fields, so stopConnect can cancel
 * the call and the header getters can read what came back. The getters return null or 0 until a
 * response has arrived, and a cancelled call reports nothing.
 */
package com.cyneno.android.tool.connection2.internet.okhttp;

import android.content.Context;

import com.cyneno.android.tool.connection2.IConnection2;
import com.cyneno.android.tool.connection2.internet.InternetConnection;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs the request on OkHttp's own thread; the listener is called there. A 2xx response hands
 * its body stream on; any other status fails with ERROR_RESPONSE and the body as message.
 */
public abstract class OkHttpConnection extends InternetConnection {

    /**
     * Set by connect and cancelled by stopConnect; it stays null if setup failed before the call
     * was created.
     */
    private Call call;
    /**
     * Assigned on OkHttp's thread for every response, successful or not, so the header getters
     * also see the headers of an error response.
     */
    private Response response;

    public OkHttpConnection(Context context, String url) {
        super(context, url);
    }

    /**
     * Subclasses may change the builder (TLS, interceptors) before the client is built.
     */
    protected OkHttpClient onCreateClient(OkHttpClient.Builder builder) {
        return builder.build();
    }

    /**
     * Gets a builder that already holds the url and headers; subclasses set method and body.
     */
    protected Request request(Request.Builder builder) {
        return builder.build();
    }

    /**
     * A new connection of the same kind with the same url and body; deepCopy adds the rest.
     */
    protected abstract OkHttpConnection doDeepCopy();

    @Override
    public IConnection2 deepCopy() {
        // The subclass copies only its own url and body; copySettingsTo then adds the settings the
        // base class holds.
        OkHttpConnection copy = doDeepCopy();
        copySettingsTo(copy);
        return copy;
    }

    @Override
    public void connect() {
        OkHttpClient client;
        Request request;
        try {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // A timeout of 0 or less keeps OkHttp's default timeouts. A positive value such as
            // 5000 sets the connect, read and write timeouts to 5000 ms each.
            int timeout = getTimeout();
            if (timeout > 0) {
                clientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS)
                        .readTimeout(timeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(timeout, TimeUnit.MILLISECONDS);
            }
            // The hook gets the builder after the timeouts are set, so a subclass can still change
            // them.
            client = onCreateClient(clientBuilder);
            Request.Builder requestBuilder = new Request.Builder().url(getUrl());
            // The headers come from a map, so each name is added once, in the map's iteration
            // order.
            for (Map.Entry<String, String> header : getHeaders().entrySet()) {
                requestBuilder.addHeader(header.getKey(), header.getValue());
            }
            // Subclasses set the method and body here; the base version builds the builder as it
            // is, which OkHttp sends as a GET.
            request = request(requestBuilder);
        } catch (Exception e) {
            // a missing or malformed url, or a client setup that failed
            onConnectFailed(ERROR_UNKNOWN, e.toString());
            // The early return is required, because client and request are unassigned past this
            // point.
            return;
        }
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelling through stopConnect makes OkHttp report an IOException; skipping it
                // here keeps a cancel from being reported as a failure.
                if (!call.isCanceled()) {
                    onConnectFailed(toErrorCode(e), e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Stored before the status check, so getResponseHeader works on failed responses
                // too.
                OkHttpConnection.this.response = response;
                ResponseBody body = response.body();
                if (!response.isSuccessful()) {
                    String error;
                    try {
                        // The whole error body is read into a string; if reading fails, the
                        // message falls back to the status line.
                        error = body.string();
                    } catch (IOException e) {
                        error = "";
                    }
                    if (error.isEmpty()) {
                        // An empty body falls back to the status code and reason, e.g. status 404
                        // with reason Not Found gives "404 Not Found".
                        error = response.code() + " " + response.message();
                    }
                    onConnectFailed(ERROR_RESPONSE, error);
                    return;
                }
                // OkHttp gives -1 here when the length is unknown, and that value is passed on
                // unchanged.
                getConnectionDescription().setLength(body.contentLength());
                // The body is not read here; the listener gets the open stream on OkHttp's thread.
                onConnected(body.byteStream());
            }
        });
    }

    /**
     * A timeout maps to ERROR_TIME_OUT; an unknown host, a refused connection or no route maps to
     * ERROR_NO_INTERNET_CONNECTION; every other IOException maps to ERROR_UNKNOWN.
     */
    private static int toErrorCode(IOException e) {
        if (e instanceof SocketTimeoutException) {
            return ERROR_TIME_OUT;
        }
        if (e instanceof UnknownHostException || e instanceof ConnectException
                || e instanceof NoRouteToHostException) {
            return ERROR_NO_INTERNET_CONNECTION;
        }
        return ERROR_UNKNOWN;
    }

    @Override
    public void stopConnect() {
        // The call is null until connect has created it, so before that there is nothing to
        // cancel.
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public String getResponseHeader(String name) {
        return response != null ? response.header(name) : null;
    }

    @Override
    public long getLastModified() {
        // A missing response, a missing header or a header that cannot be parsed as an HTTP date
        // each give 0.
        Date date = response != null ? response.headers().getDate("Last-Modified") : null;
        return date != null ? date.getTime() : 0;
    }
}
