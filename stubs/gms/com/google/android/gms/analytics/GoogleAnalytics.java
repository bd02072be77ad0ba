/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics): trackers that log the hits the
 * screens send instead of reporting them.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public Tracker newTracker(int configResId) {
        return new Tracker("xml:" + configResId);
    }
}
