/*
 * Positive-button handler for the more-apps dialog whose click does nothing; MoreAppsDialog
 * replaces that button's listener after showing.
 */
package com.brirato.vyslib;

import android.content.DialogInterface;

final class DownloadButtonListener implements DialogInterface.OnClickListener {
	
	
	final MoreAppsDialog fragment;
	
	DownloadButtonListener(MoreAppsDialog fragment) {
		this.fragment = fragment;
	}
	
	
	@Override
	final public void onClick(DialogInterface dialog, int which) {
		
	}
	

}
