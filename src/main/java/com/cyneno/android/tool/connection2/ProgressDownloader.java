/*
 * Run it with execute(). doInBackground copies in chunks of bufferSize and publishes the running
 * total, and onProgressUpdate passes each total to the listener. onPostExecute then turns the
 * returned exception into onFinishLoad or onLoadFailed.
 */
package com.cyneno.android.tool.connection2;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream into another on a worker thread and reports the bytes done on the main thread.
 * Both streams are closed at the end.
 */
public class ProgressDownloader extends AsyncTask<Void, Long, IOException> {

    public static final int ERROR_LOAD_FAILED = 9222;

    public interface OnProgressListener {
        /**
         * fileSize is the size given to the constructor, -1 when unknown.
         */
        void onProgressUpdate(long downloadLength, long fileSize);

        void onFinishLoad();

        void onLoadFailed(int errorCode, String error);
    }

    private InputStream inputStream;
    private OutputStream outputStream;
    private long fileSize;
    /**
     * Set this before execute(), because the buffer is allocated once at the start of
     * doInBackground.
     */
    private int bufferSize = 1024;
    private OnProgressListener onProgressListener;

    public ProgressDownloader(InputStream inputStream, OutputStream outputStream, long fileSize) {
        this.inputStream = inputStream;
        this.outputStream = outputStream;
        this.fileSize = fileSize;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    protected IOException doInBackground(Void... params) {
        try {
            byte[] buffer = new byte[bufferSize];
            long downloadLength = 0;
            int read;
            // Cancellation is checked before every read, and each write publishes the total so
            // far. For example, a 2500-byte stream read in full 1024-byte chunks reports 1024,
            // 2048 and 2500.
            while (!isCancelled() && (read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
                downloadLength += read;
                publishProgress(downloadLength);
            }
            outputStream.flush();
            return null;
        } catch (IOException e) {
            // The exception is returned rather than thrown, so that onPostExecute receives it on
            // the main thread.
            return e;
        } finally {
            // Both streams are closed however the loop ends, including after a cancel or a failed
            // write.
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (onProgressListener != null) {
            onProgressListener.onProgressUpdate(values[0], fileSize);
        }
    }

    @Override
    protected void onPostExecute(IOException e) {
        // After cancel(), AsyncTask calls onCancelled instead of this method, so the listener
        // hears neither outcome.
        if (onProgressListener == null) {
            return;
        }
        if (e == null) {
            onProgressListener.onFinishLoad();
        } else {
            onProgressListener.onLoadFailed(ERROR_LOAD_FAILED, e.toString());
        }
    }
}
