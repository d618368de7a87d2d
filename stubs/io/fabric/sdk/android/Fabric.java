package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/** Stand-in for the crash reporter's kit starter: starts the kits it is given; sends nothing. */
public final class Fabric
{
    public static void with(Context context, Object... kits)
    {
        for (Object kit : kits)
        {
            if (kit instanceof Crashlytics)
                ((Crashlytics) kit).start();
        }
    }
}
