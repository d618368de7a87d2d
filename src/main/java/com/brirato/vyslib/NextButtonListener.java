/*
 * Negative-button handler for the more-apps dialog whose click does nothing; MoreAppsDialog
 * replaces that button's listener after showing.
 */
package com.brirato.vyslib;

import android.content.DialogInterface;

final class NextButtonListener implements DialogInterface.OnClickListener {
	
	
	final MoreAppsDialog fragment;
	
	NextButtonListener(MoreAppsDialog fragment) {
		this.fragment = fragment;
	}

	
	@Override
	final public void onClick(DialogInterface dialog, int which) {
		
	}
	
}
