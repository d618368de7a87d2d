package com.brirato.vyslib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens this app's store page, preferring the store app's own URI scheme and falling back to a web
 * URL.
 */
final class StoreLinkClickListener implements View.OnClickListener {
	
	
	final LoveAppDialog fragment;
	
	StoreLinkClickListener(LoveAppDialog fragment) {
		this.fragment = fragment;
	}
	
	
	@Override
	public final void onClick(View v) {
		final Context context = fragment.getActivity();
		Uri marketuri, gpuri;
		// Amazon devices get Amazon store links, and all other devices get Google Play links.
		if (AppUtils.isAmazonDevice()) {
	    	marketuri = Uri.parse("amzn://apps/android?p=" + context.getPackageName());
	    	gpuri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + context.getPackageName());            	
		} else {
	    	marketuri = Uri.parse("market://details?id=" + context.getPackageName());
	    	gpuri = Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName());
		}
		Intent marketintent = new Intent(Intent.ACTION_VIEW, marketuri);
		Intent gpintent = new Intent(Intent.ACTION_VIEW, gpuri);
        // If no store app can handle the market scheme, ACTION_VIEW throws
        // ActivityNotFoundException, and the http link is opened instead.
        try {
            context.startActivity(marketintent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(gpintent);
        }		
	}

}
