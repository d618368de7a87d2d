/*
 * Thin wrappers that write custom keys into crash reports through the Crashlytics core. Each one
 * catches any Exception and returns false instead of throwing.
 */
package com.brirato.vyslib;

import com.crashlytics.android.Crashlytics;

public final class CrashlyticsHelper
{
    /**
     * Stores the text "true" as a string key rather than a boolean.
     */
    public static boolean setKeyTrue(final String key)
    {
        try
        {
            Crashlytics.getInstance().core.setString(key,Boolean.toString(true));
        }
        catch (Exception e)
        {
            return false;
        }
        return true;

    }

    public static boolean setKeyInt(final String key, final int intval)
    {
        try
        {
            Crashlytics.getInstance().core.setInt(key,intval);
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }


    /**
     * Records total, max and free heap in KiB, truncated after float division; for example, a
     * maxMemory of 268,435,456 bytes gives 262144. Returns true only after real values were
     * written, and the -1 branch reports false.
     */
    public static boolean logMemoryStats()
    {
        try
        {
            Runtime rt = Runtime.getRuntime();
            if (rt != null)
            {
                Crashlytics.getInstance().core.setInt("mem_total",(int) ((float) rt.totalMemory() / 1024.0f));
                Crashlytics.getInstance().core.setInt("mem_max",(int) ((float) rt.maxMemory() / 1024.0f));
                Crashlytics.getInstance().core.setInt("mem_free",(int) ((float) rt.freeMemory() / 1024.0f));

                return true;
            }
            else
            {
                Crashlytics.getInstance().core.setInt("mem_total",-1);
                Crashlytics.getInstance().core.setInt("mem_max",-1);
                Crashlytics.getInstance().core.setInt("mem_free",-1);
            }
        }
        catch (Exception e) { }
        return false;
    }

}
