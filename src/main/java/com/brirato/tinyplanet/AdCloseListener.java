package com.brirato.tinyplanet;

import android.support.v4.app.NavUtils;

import com.google.android.gms.ads.AdListener;

/**
 * When the ad closes, the crop activity is passed to NavUtils.navigateUpFromSameTask.
 */
final class AdCloseListener extends AdListener {

	final ActivityCrop activity;
	
	AdCloseListener(ActivityCrop ac)
	{
		super();
		activity = ac;
	}
	
	@Override
    public final void onAdLoaded() {
       super.onAdLoaded();
    }

	@Override
	public final void onAdClosed() {
		super.onAdClosed();
		NavUtils.navigateUpFromSameTask(activity);
	}
}
