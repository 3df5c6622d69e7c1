package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Analytics' Tracker: a hit with the current screen name goes to the log. */
public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(hit);
        if (screenName != null) {
            all.put("&cd", screenName);
        }
        Log.i("GoogleAnalytics", trackingId + " " + all);
    }
}
