/*
 * Static Android helpers that read the app version, detect Kindle Fire hardware, convert dp to
 * pixels, test whether an intent resolves, post toasts on the UI thread and measure the default
 * display. They share no state; each works only from its arguments and platform values such as
 * Build.
 */
package com.brirato.vyslib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import java.util.List;

public final class AppUtils {

	
	public static String getAppVersion(Context context) {
		
		PackageManager manager = context.getPackageManager();
		String pkg = context.getPackageName();
		// Stays an empty string when the package lookup fails, so that path never returns null.
		String version = "";
		try {
			version = manager.getPackageInfo(pkg, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	
	public static boolean isAmazonDevice() {
		if (Build.MANUFACTURER.equalsIgnoreCase("Amazon")) {
			// Both must match: the model equals "Kindle Fire" ignoring case, or starts with "KF"
			// with case.
			if (Build.MODEL.equalsIgnoreCase("Kindle Fire") || Build.MODEL.startsWith("KF")) {
				return true;
			}
		} 
		return false;
	}
	
	
    public static float dpToPx(float dp, Resources res){

        DisplayMetrics metrics = res.getDisplayMetrics();

        float dpi = metrics.densityDpi;
        // densityDpi / 160 is the scale, so 256 dp at 320 dpi gives 512 px; anything under one
        // pixel becomes 1.
        float px = dp * (dpi / 160);
        if( px < 1)
        	return 1;
        else
        	return px;
    }	

    
    public static boolean isIntentAvailable(Intent intent, Context context) {
	    final PackageManager packageManager = context.getPackageManager();
	    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    return list.size() > 0;
	}
    
    
    public static void showToast(final CharSequence message, final int duration, final Activity activity) {
    	if (activity != null) {
    		// A null activity makes this a silent no-op; the toast itself is built on the UI
    		// thread.
    		activity.runOnUiThread(new ToastRunnable(duration, activity, message));
    	}
    }
    
    
    public static Point getScreenSize(Activity activity) {
		// 512 x 512 is returned if getSize throws.
		int x = 512;
		int y = 512;
    	Point size = new Point();
		Display display = activity.getWindowManager().getDefaultDisplay();
    	try {
            display.getSize(size);
            x = size.x;
            y = size.y;
    	} catch (Exception ex) {
    		x = 512;
    	}
        return new Point(x, y);
	}
    
}
