package com.cyneno.android.tool.os;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main looper, whatever thread creates it, so work posted from a worker thread
 * runs on the UI thread.
 */
public class UIHandler extends Handler {

    public UIHandler() {
        super(Looper.getMainLooper());
    }
}
