/*
 * Application class that starts Crashlytics with NDK crash reporting when the app is created. It
 * holds one Google Analytics tracker per TrackerType, created on first request. The static helpers
 * fetch the app tracker through the given activity's application and send an event hit; error
 * events use the category AppError.
 */
package com.brirato.tinyplanet;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brirato.vyslib.DebugUtils;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class TinyPlanetApp extends Application
{
	public static int launchCount = 0;

	/**
	 * Filled only by getTracker, whose synchronization guards access to the map.
	 */
	HashMap<TrackerType, Tracker> trackers;
	
	public TinyPlanetApp()
	{
		super();
        trackers = new HashMap<TrackerType, Tracker>();
	}

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
    }

    public static void sendEvent(String category, String action, String label, Activity context) {
        Tracker tracker = ((TinyPlanetApp) context.getApplication()).getTracker(TrackerType.APP_TRACKER);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build()
        );
    }
    public static void sendError(String action, String label, Activity context) {
        sendEvent("AppError", action, label, context);
    }
    /**
     * Builds the hit directly rather than through sendEvent so that it can attach the numeric
     * value.
     */
    public static void sendErrorWithValue(String action, String label, Integer value, Activity context) {
        Tracker tracker = ((TinyPlanetApp) context.getApplication()).getTracker(TrackerType.APP_TRACKER);
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("AppError")
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build()
        );
    }
    
    /**
     * Every call reapplies the analytics settings: dry run on debug builds (so hits are not sent),
     * log level 0 and a 30-second local dispatch period. A tracker is created from the tracker_app
     * XML only for an id not yet in the map, so repeated calls return the same instance.
     */
    synchronized final Tracker getTracker(TrackerType trackerId)
    {
    	if(DebugUtils.isDebugBuild(getApplicationContext()))
    		GoogleAnalytics.getInstance(this).setDryRun(true);
    	else GoogleAnalytics.getInstance(this).setDryRun(false);
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(0);
		GoogleAnalytics.getInstance(this).setLocalDispatchPeriod(30);
    	
        if(!trackers.containsKey(trackerId)) {
        	Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.tracker_app);
            trackers.put(trackerId, t);
        }
        return trackers.get(trackerId);
    }
}
