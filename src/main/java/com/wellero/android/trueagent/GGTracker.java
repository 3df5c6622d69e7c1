/*
 * Sends Google Analytics screen views through one shared Tracker. newInstance creates it once and
 * ignores later calls, and getInstance returns null until newInstance has run.
 */
package com.wellero.android.trueagent;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GGTracker {
    // PAGE NAME
    public static final String SPLASH_PAGE = "SplashPage";

    private static GGTracker self;

    public static void newInstance(Context context) {
        if(self == null) self = new GGTracker(context);
    }

    public static GGTracker getInstance() {
        return self;
    }

    private Tracker tracker;
    private GGTracker(Context context) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
    }

    public void sendView(String pageName) {
        if(pageName == null) return;
        // Names get a platform prefix, so "SplashPage" is sent as "Android_SplashPage". A null
        // name sends nothing.
        pageName = "Android_"+pageName;
        tracker.setScreenName(pageName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Clearing the screen name after the hit keeps later hits on this tracker from carrying
        // it.
        tracker.setScreenName(null);
    }
}
