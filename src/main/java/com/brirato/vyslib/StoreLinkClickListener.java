/*
 * Opens this app's store page on click, using Amazon Appstore links on Kindle Fire devices and
 * Google Play links elsewhere. It tries the store app's URI scheme first and falls back to the web
 * page when no activity handles it.
 */
package com.brirato.vyslib;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class StoreLinkClickListener implements View.OnClickListener {
	
	
	final LoveAppDialog fragment;
	
	StoreLinkClickListener(LoveAppDialog fragment) {
		this.fragment = fragment;
	}
	
	
	@Override
	public final void onClick(View v) {
		// The context is the fragment's activity, so the fragment must be attached.
		final Context context = fragment.getActivity();
		Uri storeAppUri, storeWebUri;
		if (AppUtils.isAmazonDevice()) {
	    	// Both URIs carry the package name, so each opens this app's own listing.
	    	storeAppUri = Uri.parse("amzn://apps/android?p=" + context.getPackageName());
	    	storeWebUri = Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + context.getPackageName());            	
		} else {
	    	storeAppUri = Uri.parse("market://details?id=" + context.getPackageName());
	    	storeWebUri = Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName());
		}
		Intent storeAppIntent = new Intent(Intent.ACTION_VIEW, storeAppUri);
		Intent storeWebIntent = new Intent(Intent.ACTION_VIEW, storeWebUri);
        try {
            context.startActivity(storeAppIntent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(storeWebIntent);
        }		
	}

}
