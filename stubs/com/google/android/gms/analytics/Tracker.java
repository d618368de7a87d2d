package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/** Stand-in for an analytics tracker: logs each hit, unless the service runs dry. */
public final class Tracker
{
    private final GoogleAnalytics analytics;

    Tracker(GoogleAnalytics analytics)
    {
        this.analytics = analytics;
    }

    public void send(Map<String, String> hit)
    {
        if (!analytics.dryRun)
            Log.i("Analytics", hit.toString());
    }
}
