package com.garvora.android.tool.logviewer.xlog;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps a log the app can show later: while enable is true, each line goes to the system log and
 * is appended to xlog.txt in the app's files folder (once newInstance has run).
 */
public class XLog {

    public static boolean enable = false;

    private static XLog self;

    private final File mLogFile;

    private XLog(Context context) {
        mLogFile = new File(context.getFilesDir(), "xlog.txt");
    }

    public static XLog newInstance(Context context) {
        self = new XLog(context.getApplicationContext());
        return self;
    }

    public static void e(String tag, String message) {
        if (!enable) return;
        android.util.Log.e(tag, String.valueOf(message));
        if (self != null) self.write(tag, message);
    }

    /**
     * Records an uncaught exception in the log, then hands it to the handler set before.
     */
    public static void startTrackUnCatchException(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                StringWriter trace = new StringWriter();
                throwable.printStackTrace(new PrintWriter(trace));
                e("UncaughtException", trace.toString());
                if (previous != null) previous.uncaughtException(thread, throwable);
            }
        });
    }

    private synchronized void write(String tag, String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(mLogFile, true)) {
            writer.write(time + " " + tag + ": " + message + "\n");
        } catch (IOException ignored) {
        }
    }
}
