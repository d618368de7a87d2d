package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the analytics service: hands out trackers that log their events (not in a dry
 * run). Nothing is sent anywhere.
 */
public final class GoogleAnalytics
{
    private static GoogleAnalytics instance = null;

    boolean dryRun = false;
    private final Logger logger = new Logger();

    public static synchronized GoogleAnalytics getInstance(Context context)
    {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    public void setDryRun(boolean dryRun)
    {
        this.dryRun = dryRun;
    }

    public Logger getLogger()
    {
        return logger;
    }

    public void setLocalDispatchPeriod(int seconds)
    {
    }

    public Tracker newTracker(int configResId)
    {
        return new Tracker(this);
    }

    public void reportActivityStart(Activity activity)
    {
    }

    public void reportActivityStop(Activity activity)
    {
    }

    public static final class Logger
    {
        public void setLogLevel(int level)
        {
        }
    }
}
