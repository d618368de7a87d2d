package com.crashlytics.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the crash reporter's kit: once started, d() is the kit and c keeps the keys that
 * the app sets. Nothing is sent anywhere.
 */
public final class a_2
{
    private static a_2 started = null;

    public final Keys c = new Keys();

    public void start()
    {
        started = this;
    }

    /** The started kit, or null before the app starts one. */
    public static a_2 d()
    {
        return started;
    }

    public static final class Keys
    {
        public final Map<String, String> values = new HashMap<>();

        public void a(String key, String value)
        {
            values.put(key, value);
        }

        public void a(String key, int value)
        {
            values.put(key, Integer.toString(value));
        }

        public void setInt(String key, int value)
        {
            a(key, value);
        }
    }
}
