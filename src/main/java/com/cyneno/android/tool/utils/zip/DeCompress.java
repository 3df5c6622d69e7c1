/*
 * Runs the unzip in doInBackground, which sums the entry sizes for a total, writes each entry
 * under the destination and publishes (total, written) pairs. onProgressUpdate turns the first
 * pair into the initial call and every pair into a progress call. An IOException is returned
 * rather than thrown, so onPostExecute can map it to a failure with ERROR_DECOMPRESS_FAILED.
 */
package com.cyneno.android.tool.utils.zip;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a zip file into a folder on a worker thread. The listener hears on the main thread the
 * total unpacked size, then the bytes written so far, then the end. A cancelled run reports
 * nothing more.
 */
public class DeCompress extends AsyncTask<Void, Long, IOException> {

    public static final int ERROR_DECOMPRESS_FAILED = 9223;

    public interface OnDeCompressListener {
        void onInitialDeCompressing(long maxLength);

        void onDeCompressing(long length);

        void onDeCompressCompleted();

        void onDeCompressFailed(int errorCode, String error);
    }

    private String zipFile;
    private String destination;
    private OnDeCompressListener onDeCompressListener;
    /**
     * Set on the first progress update so onInitialDeCompressing is called once per task.
     */
    private boolean initialSent;

    public DeCompress(String zipFile, String destination) {
        this.zipFile = zipFile;
        this.destination = destination;
    }

    public void setOnDeCompressListener(OnDeCompressListener onDeCompressListener) {
        this.onDeCompressListener = onDeCompressListener;
    }

    @Override
    protected IOException doInBackground(Void... params) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipFile);
            long maxLength = 0;
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                // getSize is -1 when the size is unknown, and such entries count as zero; e.g.
                // sizes 100, -1 and 50 give a total of 150.
                maxLength += Math.max(0, e.nextElement().getSize());
            }
            long length = 0;
            // This first pair carries a written count of 0, which triggers the initial call.
            publishProgress(maxLength, length);
            byte[] buffer = new byte[8192];
            // Cancellation is checked between entries only, so a file being written finishes
            // first.
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements()
                    && !isCancelled(); ) {
                ZipEntry entry = e.nextElement();
                File file = new File(destination, entry.getName());
                String destPath = new File(destination).getCanonicalPath();
                String filePath = file.getCanonicalPath();
                // Canonical paths resolve .. and links, so an entry such as ../x resolves outside
                // the folder and ends the run with an IOException.
                if (!filePath.equals(destPath) && !filePath.startsWith(destPath + File.separator)) {
                    throw new IOException("Entry is outside the destination folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Entries may come without their folder entries, so each file's parent folders are
                // made here.
                file.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(file);
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        length += read;
                    }
                } finally {
                    in.close();
                    out.close();
                }
                // Progress is published after each whole file, not per buffer; folder entries
                // publish nothing.
                publishProgress(maxLength, length);
            }
            return null;
        } catch (IOException e) {
            // Returned as the task result; the first failing entry stops the run and files written
            // before it stay on disk.
            return e;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        if (onDeCompressListener == null) {
            return;
        }
        if (!initialSent) {
            initialSent = true;
            onDeCompressListener.onInitialDeCompressing(values[0]);
        }
        onDeCompressListener.onDeCompressing(values[1]);
    }

    @Override
    protected void onPostExecute(IOException e) {
        if (onDeCompressListener == null) {
            return;
        }
        if (e == null) {
            onDeCompressListener.onDeCompressCompleted();
        } else {
            onDeCompressListener.onDeCompressFailed(ERROR_DECOMPRESS_FAILED, e.toString());
        }
    }
}
