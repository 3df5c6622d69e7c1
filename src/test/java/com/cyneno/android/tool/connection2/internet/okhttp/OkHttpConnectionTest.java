/*
 * Runs the OkHttp-based connections against a JDK HttpServer on a free local port, started before
 * each test and stopped after it. Each handler plays one server behaviour: /echo reports what it
 * received, /down and /cut answer with errors, /slow delays, and /config.zip serves a fixed byte
 * array. The connect helper attaches a Result listener, starts the connection and waits for either
 * callback. Every assertion therefore reads a finished outcome.
 */
package com.cyneno.android.tool.connection2.internet.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.cyneno.android.tool.connection2.ConnectionListener;
import com.cyneno.android.tool.connection2.IConnection2;
import com.cyneno.android.tool.connection2.ProgressDownloader;
import com.cyneno.android.tool.connection2.internet.InternetConnection;
import com.cyneno.android.tool.utils.IOUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;

/**
 * The OkHttp connections and ProgressDownloader against a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkHttpConnectionTest {

    /**
     * The Robolectric application context, which the connections take in their constructors.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * 50000 bytes, each set to 7 in startServer. /config.zip serves them, and the download test
     * compares the saved file with them.
     */
    private final byte[] bundle = new byte[50000];
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        Arrays.fill(bundle, (byte) 7);
        // Port 0 lets the system pick a free port, and base is built from the real port after
        // start. A backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream request = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            // Reads the whole request body byte by byte until end of stream.
            for (int b; (b = in.read()) != -1; ) request.write(b);
            // Method, raw query, Content-Type, X-Test and body are joined by bars, and a missing
            // query or header prints as null. For example, a GET with ?name=a+b and X-Test: yes
            // gives "GET|name=a+b|null|yes|".
            String answer = exchange.getRequestMethod() + "|" + exchange.getRequestURI().getRawQuery()
                    + "|" + exchange.getRequestHeaders().getFirst("Content-Type")
                    + "|" + exchange.getRequestHeaders().getFirst("X-Test") + "|" + request;
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // A fixed Last-Modified header, so the GET test can check the value parsed from it.
            exchange.getResponseHeaders().add("Last-Modified", "Wed, 16 Dec 2026 10:00:00 GMT");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/down", exchange -> {
            byte[] body = "service down".getBytes(StandardCharsets.UTF_8);
            // A 503 answer with a text body gives the error handler something to rewrite.
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/cut", exchange -> {
            // It announces 100 bytes, writes 4 and closes, so the client receives a body cut
            // short.
            exchange.sendResponseHeaders(500, 100);
            exchange.getResponseBody().write("brok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.createContext("/slow", exchange -> {
            try {
                // Sleeps 1500 ms, well past the 300 ms timeout the failure test sets.
                Thread.sleep(1500);
            } catch (InterruptedException ignored) {
            }
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.createContext("/config.zip", exchange -> {
            exchange.sendResponseHeaders(200, bundle.length);
            exchange.getResponseBody().write(bundle);
            exchange.close();
        });
        // Without an executor, the handlers run on the server's single dispatcher thread. The pool
        // lets /slow sleep while other requests are served.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Records whichever callback arrives and counts the latch down. The fields are written on the
     * callback thread and read after await, and the latch orders those writes before the reads.
     */
    private static class Result implements ConnectionListener {
        final CountDownLatch done = new CountDownLatch(1);
        InputStream stream;
        int errorCode;
        String error;

        @Override
        public void onConnected(IConnection2 connection, InputStream inputStream) {
            stream = inputStream;
            done.countDown();
        }

        @Override
        public void onConnectFailed(IConnection2 connection, int errorCode, String error) {
            this.errorCode = errorCode;
            this.error = error;
            done.countDown();
        }

        /**
         * Reads the stream kept by onConnected as a string. It is meant for results that
         * connected.
         */
        String body() {
            return IOUtils.readStringFromInputStream(stream);
        }
    }

    /**
     * The listener is set before connect so no callback can be missed. If neither callback arrives
     * within ten seconds, the test fails.
     */
    private static Result connect(IConnection2 connection) throws InterruptedException {
        Result result = new Result();
        connection.setConnectionListener(result);
        connection.connect();
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void getCopySendsQueryAndHeadersAndReadsLastModified() throws Exception {
        // The space in "a b" comes back form-encoded as "+" in the raw query.
        Hashtable<String, String> params = new Hashtable<>();
        params.put("name", "a b");
        OkHttpGetConnection connection = new OkHttpGetConnection(context, base + "/echo", params, true);
        connection.addHeader("X-Test", "yes");
        connection.setTimeout(5000);
        // The copy is what connects, so the query, the header and the timeout must all survive
        // deepCopy.
        IConnection2 copy = connection.deepCopy();

        assertEquals("GET|name=a+b|null|yes|", connect(copy).body());
        // The handler's Last-Modified header expressed in epoch milliseconds, read from the copy
        // after it has connected.
        assertEquals(1797415200000L, ((InternetConnection) copy).getLastModified());
    }

    @Test
    public void postSendsStringFormAndMultipartBodies() throws Exception {
        String json = connect(new OkHttpPostConnection(context, base + "/echo",
                MediaType.parse("text/json"), "{\"udid\":\"u1\"}")).body();
        // OkHttp adds "; charset=utf-8" when it builds a String body for a media type that has no
        // charset.
        assertEquals("POST|null|text/json; charset=utf-8|null|{\"udid\":\"u1\"}", json);

        Hashtable<String, String> form = new Hashtable<>();
        form.put("app_id", "TA");
        // A Hashtable body is sent form-encoded. X-Test is absent here and prints as null.
        assertEquals("POST|null|application/x-www-form-urlencoded|null|app_id=TA",
                connect(new OkHttpPostConnection(context, base + "/echo", form)).body());

        File log = File.createTempFile("log", ".txt");
        Files.write(log.toPath(), "line one".getBytes(StandardCharsets.UTF_8));
        OkHttpPostMultiPartConnection multiPart =
                new OkHttpPostMultiPartConnection(context, base + "/echo", form);
        // The file part carries the temp file's name and contents, and both are checked in the
        // echoed body.
        multiPart.addFormDataPart("logfile", MediaType.parse("text/plain"), log);
        String sent = connect(multiPart).body();
        // The boundary changes on every request, so only the prefix is compared. The message
        // argument prints the whole echo if the check fails.
        assertTrue(sent, sent.startsWith("POST|null|multipart/form-data; boundary="));
        assertTrue(sent, sent.contains("name=\"app_id\"") && sent.contains("TA"));
        assertTrue(sent, sent.contains("name=\"logfile\"; filename=\"" + log.getName() + "\"")
                && sent.contains("line one"));
    }

    @Test
    public void failuresCarryTheirErrorCodes() throws Exception {
        OkHttpGetConnection down = new OkHttpGetConnection(context, base + "/down");
        // The handler's return value, not the raw body, is the error text the listener receives.
        down.setErrorHandler((code, error) -> "handled " + error);
        Result result = connect(down);
        assertEquals(IConnection2.ERROR_RESPONSE, result.errorCode);
        assertEquals("handled service down", result.error);

        // an error body cut off midway still reaches the listener
        Result cut = connect(new OkHttpGetConnection(context, base + "/cut"));
        assertEquals(IConnection2.ERROR_RESPONSE, cut.errorCode);
        // Here the error text is the status code and reason, not the truncated body.
        assertEquals("500 Internal Server Error", cut.error);

        OkHttpGetConnection slow = new OkHttpGetConnection(context, base + "/slow");
        // 300 ms is far below the handler's 1500 ms sleep, so the request times out.
        slow.setTimeout(300);
        assertEquals(IConnection2.ERROR_TIME_OUT, connect(slow).errorCode);

        int port = server.getAddress().getPort();
        // Stopping the server leaves the port closed, and the refused connection maps to
        // ERROR_NO_INTERNET_CONNECTION.
        server.stop(0);
        assertEquals(IConnection2.ERROR_NO_INTERNET_CONNECTION,
                connect(new OkHttpGetConnection(context, "http://127.0.0.1:" + port + "/echo")).errorCode);
        // A string that is not a URL falls through to ERROR_UNKNOWN.
        assertEquals(IConnection2.ERROR_UNKNOWN,
                connect(new OkHttpGetConnection(context, "not a url")).errorCode);
    }

    @Test
    public void progressDownloaderSavesTheStreamWithProgress() throws Exception {
        IConnection2 connection = new OkHttpGetConnection(context, base + "/config.zip");
        Result result = connect(connection);
        // Must equal the 50000 bytes the handler announced. This length is also passed to
        // ProgressDownloader as the file size.
        long size = connection.getConnectionDescription().getLength();
        assertEquals(bundle.length, size);

        File target = File.createTempFile("config", ".zip");
        // One-element arrays, because the anonymous listener can only assign through effectively
        // final references.
        final long[] progress = {0, 0};
        final boolean[] finished = {false};
        ProgressDownloader downloader =
                new ProgressDownloader(result.stream, new FileOutputStream(target), size);
        // With reads of at most 2048 bytes, the 50000 bytes arrive over many updates, and each
        // update must raise the count.
        downloader.setBufferSize(2048);
        downloader.setOnProgressListener(new ProgressDownloader.OnProgressListener() {
            @Override
            public void onProgressUpdate(long downloadLength, long fileSize) {
                // Each update must report more bytes than the one before, and the latest values
                // are kept for the final checks.
                assertTrue(downloadLength > progress[0]);
                progress[0] = downloadLength;
                progress[1] = fileSize;
            }

            @Override
            public void onFinishLoad() {
                finished[0] = true;
            }

            @Override
            public void onLoadFailed(int errorCode, String error) {
                // Any failure callback fails the test, carrying the downloader's error text.
                throw new AssertionError(error);
            }
        });
        downloader.execute();
        // Idling the main looper runs the callbacks posted to it. The loop polls every 20 ms for
        // up to 200 rounds, about four seconds, until onFinishLoad sets the flag.
        for (int i = 0; i < 200 && !finished[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The last progress must equal the full size on both counters, and the saved file must
        // match the served bytes exactly.
        assertTrue(finished[0]);
        assertEquals(bundle.length, progress[0]);
        assertEquals(bundle.length, progress[1]);
        assertTrue(Arrays.equals(bundle, Files.readAllBytes(target.toPath())));
    }
}
