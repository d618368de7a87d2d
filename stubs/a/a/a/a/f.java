package a.a.a.a;

import android.content.Context;

import com.crashlytics.android.a_2;

/** Stand-in for the crash reporter's kit starter: starts the kits it is given; sends nothing. */
public final class f
{
    public static void a(Context context, Object... kits)
    {
        for (Object kit : kits)
        {
            if (kit instanceof a_2)
                ((a_2) kit).start();
        }
    }
}
