package com.crashlytics.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the crash reporter's kit: once started, getInstance() is the kit and core keeps the
 * keys that the app sets. Nothing is sent anywhere.
 */
public final class Crashlytics
{
    private static Crashlytics started = null;

    public final Core core = new Core();

    public void start()
    {
        started = this;
    }

    /** The started kit, or null before the app starts one. */
    public static Crashlytics getInstance()
    {
        return started;
    }

    public static final class Core
    {
        public final Map<String, String> values = new HashMap<>();

        public void setString(String key, String value)
        {
            values.put(key, value);
        }

        public void setInt(String key, int value)
        {
            values.put(key, Integer.toString(value));
        }
    }
}
