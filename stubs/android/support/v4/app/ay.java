package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

/** Stand-in for the support library's up navigation: up to the parent that the manifest names. */
public final class ay
{
    public static void a(Activity activity)
    {
        Intent up = activity.getParentActivityIntent();
        up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(up);
        activity.finish();
    }
}
