package com.truelife.mobile.android.access_blocking.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the outside access-blocking service. The access check stays in force: checking()
 * always refuses, and the intent that leads on is never started (nor is the way back).
 */
public class AccessBlocking {

    private AccessBlocking() {
    }

    public static AccessBlocking getInstance(Context context, Intent next, Intent back) {
        return new AccessBlocking();
    }

    public void checking(String appId, String appVersion, String udid, String platform) {
        Log.w("AccessBlocking", "Access refused for " + appId + " " + appVersion + " on " + platform);
    }
}
